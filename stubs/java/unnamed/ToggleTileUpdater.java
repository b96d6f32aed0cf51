// Stand-in for the tile library's tile viewer update requester of TileService.getUpdater(context), with the app's one tile class folded in.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.telbenor.wearsonoscontrol.SonosTileService;

public final class ToggleTileUpdater implements TileUpdate {
    public final Context context;

    public ToggleTileUpdater(Context context) {
        this.context = context;
    }

    @Override
    public void update() {
        Intent request = new Intent(ACTION_REQUEST_UPDATE);
        request.setPackage(context.getPackageName());
        request.putExtra("requester", "viewer");
        request.putExtra("component", new ComponentName(context, SonosTileService.class));
        context.sendBroadcast(request);
    }
}
