// Stand-in for Material's ViewUtils.RelativePadding: a view's initial start, end and bottom padding.
package unnamed;

/**
 * Holds no top, unlike Material's RelativePadding, which also keeps the top padding.
 */
public final class RelativePadding {
    public int start;
    public int end;
    public int bottom;
}
