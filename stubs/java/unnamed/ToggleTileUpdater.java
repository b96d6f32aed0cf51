// Stand-in for the tile library's tile viewer update requester of TileService.getUpdater(context), with the app's one tile class folded in.
package unnamed;

import android.content.Context;

public final class ToggleTileUpdater extends VolumeTileUpdater {
    public ToggleTileUpdater(Context context) {
        super(context, "viewer");
    }
}
