// Stand-in for the tile library's Tile proto builder, which the tile is rebuilt with before it is sent.
package unnamed;

public final class TileBuilder extends MessageBuilder {
    public TileBuilder(Tile tile) {
        super(tile);
    }

    public void setVersion(int schemaVersion) {
        copyOnWrite();
        instance.set(3, schemaVersion);
    }
}
