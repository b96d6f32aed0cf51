// Stand-in for the tile library's TileUpdateRequester: asks the tile host to request the tile again.
package unnamed;

public interface TileUpdate {
    // Broadcast to the tile host; extras "requester" and "component" (the tile service).
    String ACTION_REQUEST_UPDATE = "androidx.wear.tiles.action.REQUEST_UPDATE";

    void update();
}
