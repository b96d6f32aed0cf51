// Stand-in for androidx.collection's LongSparseArray, with the values and garbage flag open to ComponentNode.
package unnamed;

public final class LongKeyedArray {
    private long[] keys = new long[0];
    public Object[] values = new Object[0];
    private int count;
    // Set when a value was marked ArraySentinels.DELETED; size and valueAt compact first.
    public boolean garbage;

    /**
     * Always 0 in this stub, as nothing ever raises count and there is no put, unlike
     * LongSparseArray, whose size counts the entries put into it.
     */
    public int size() {
        if (garbage) {
            compact();
        }
        return count;
    }

    public Object valueAt(int index) {
        if (garbage) {
            compact();
        }
        return values[index];
    }

    private void compact() {
        int kept = 0;
        for (int index = 0; index < count; index++) {
            if (values[index] != ArraySentinels.DELETED) {
                keys[kept] = keys[index];
                values[kept] = values[index];
                kept++;
            }
        }
        for (int index = kept; index < count; index++) {
            values[index] = null;
        }
        count = kept;
        garbage = false;
    }
}
