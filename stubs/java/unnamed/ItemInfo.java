// Stand-in for RecyclerView's ItemAnimator.ItemHolderInfo, kept in InfoRecord.
package unnamed;

public final class ItemInfo {
}
