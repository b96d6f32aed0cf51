// Stand-in for the tile library's schema version constant, stamped on each tile sent.
package unnamed;

public final class TileConstants {
    public static final int VERSION = 1;
}
