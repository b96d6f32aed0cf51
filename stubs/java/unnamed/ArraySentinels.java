// Stand-in for androidx.collection's DELETED marker of sparse arrays.
package unnamed;

public final class ArraySentinels {
    public static final Object DELETED = new Object();
}
