// Stand-in for the tile library's SysUI update requester of TileService.getUpdater(context), with the app's one tile class folded in.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.telbenor.wearsonoscontrol.SonosTileService;

public class VolumeTileUpdater implements TileUpdate {
    public final Context context;
    public final String requester;

    public VolumeTileUpdater(Context context) {
        this(context, "sysui");
    }

    VolumeTileUpdater(Context context, String requester) {
        this.context = context;
        this.requester = requester;
    }

    /**
     * The library's requestUpdate takes the tile class to refresh, but this always names
     * SonosTileService instead.
     */
    @Override
    public void update() {
        Intent request = new Intent(ACTION_REQUEST_UPDATE);
        request.setPackage(context.getPackageName());
        request.putExtra("requester", requester);
        request.putExtra("component", new ComponentName(context, SonosTileService.class));
        context.sendBroadcast(request);
    }
}
