// Stand-in for the tile library's TileEnterEventData parcel: the event's bytes and their version.
package unnamed;

public final class EnterEventData extends TileResponsePayload {
    public EnterEventData(byte[] payload, int version) {
        super(payload, version);
    }
}
