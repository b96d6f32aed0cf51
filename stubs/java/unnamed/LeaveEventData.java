// Stand-in for the tile library's TileLeaveEventData parcel: the event's bytes and their version.
package unnamed;

public final class LeaveEventData extends TileResponsePayload {
    public LeaveEventData(byte[] payload, int version) {
        super(payload, version);
    }
}
