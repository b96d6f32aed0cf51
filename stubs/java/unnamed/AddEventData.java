// Stand-in for the tile library's TileAddEventData parcel: the event's bytes and their version.
package unnamed;

public final class AddEventData extends TileResponsePayload {
    public AddEventData(byte[] payload, int version) {
        super(payload, version);
    }
}
