// Stand-in for RecyclerView's ViewBoundsCheck.BoundFlags: tests a child's edges against its parent's.
package unnamed;

public final class BoundFlags {
    public int flags;
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;

    /**
     * flags holds four 3-bit groups (shifts 0, 4, 8, 12) for child start vs parent start, child
     * start vs parent end, child end vs parent start and child end vs parent end; bits 1, 2, 4 of a
     * group accept greater, equal, less. A group left at 0 is not tested.
     */
    public boolean matches() {
        return accepts(0, childStart, parentStart)
                && accepts(4, childStart, parentEnd)
                && accepts(8, childEnd, parentStart)
                && accepts(12, childEnd, parentEnd);
    }

    private boolean accepts(int shift, int value, int bound) {
        if ((flags & (7 << shift)) == 0) {
            return true;
        }
        int compare = value > bound ? 1 : value == bound ? 2 : 4;
        return (flags & (compare << shift)) != 0;
    }
}
