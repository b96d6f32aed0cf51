// Stand-in for the tile library's Tile proto builder, which the tile is rebuilt with before it is sent.
package unnamed;

public final class TileResult extends MessageBuilder {
    public TileResult(Tile tile) {
        super(tile);
    }

    public void setVersion(int schemaVersion) {
        copyOnWrite();
        instance.set(3, schemaVersion);
    }
}
