// Stand-in for StaggeredGridLayoutManager's LazySpanLookup.FullSpanItem: an adapter position.
package unnamed;

/**
 * Keeps only the position, unlike FullSpanItem, which also holds the gap direction and per-span
 * gaps.
 */
public final class SpanItem {
    public int position;
}
