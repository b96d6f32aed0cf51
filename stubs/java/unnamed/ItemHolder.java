// Stand-in for RecyclerView's ViewHolder, the key of ComponentNode's kind 14 records.
package unnamed;

public final class ItemHolder {
}
