// Stand-in for the tile library's TileData / ResourcesData parcel: a proto's bytes and their version.
package unnamed;

public class TileResponsePayload {
    public final byte[] payload;
    public final int version;

    public TileResponsePayload(byte[] payload, int version) {
        this.payload = payload;
        this.version = version;
    }
}
