// Stand-in for the tile library's TileRemoveEventData parcel: the event's bytes and their version.
package unnamed;

public final class RemoveEventData extends TileResponsePayload {
    public RemoveEventData(byte[] payload, int version) {
        super(payload, version);
    }
}
