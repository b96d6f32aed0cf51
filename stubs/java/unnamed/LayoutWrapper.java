// Stand-in for the tile library's TileBuilders.Tile wrapper: the value a tile request's future completes with.
package unnamed;

public final class LayoutWrapper {
    public final Tile tile;

    public LayoutWrapper(Tile tile) {
        this.tile = tile;
    }
}
