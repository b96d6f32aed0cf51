// Stand-in for the tile library's TileService: the tile host binds it and asks it for the tile and its resources.
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * The library's onTileRequest and onResourcesRequest receive a request argument, and its tile
 * events reach four separate callbacks; here no request is passed and every event goes to
 * onTileEvent.
 */
public abstract class WearTileService extends Service {
    public static final String ACTION_BIND_TILE_PROVIDER = "androidx.wear.tiles.action.BIND_TILE_PROVIDER";

    public TileEventHolder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (!ACTION_BIND_TILE_PROVIDER.equals(intent.getAction())) {
            return null;
        }
        if (binder == null) {
            binder = new TileEventHolder(this);
        }
        return binder;
    }

    // Completes with a LayoutWrapper.
    protected abstract PendingRequest onTileRequest();

    // Completes with a ResourceHolder.
    protected abstract PendingRequest onResourcesRequest();

    // Hands the resources of onResourcesRequest on as a ResolvedResource (BackgroundTask 15).
    protected TileAuthFuture onTileResourcesRequest() {
        PendingRequest legacy = onResourcesRequest();
        TileAuthFuture result = new TileAuthFuture();
        legacy.addListener(new BackgroundTask(result, 15, legacy), Runnable::run);
        return result;
    }

    public static void sendResources(TileResources callback, byte[] bytes) {
        try {
            callback.send(new TileResponsePayload(bytes, 1));
        } catch (RemoteException e) {
            Log.e("TileService", "RemoteException while returning resources payload", e);
        }
    }

    public static void dispatchEvent(WearTileService service, Object event) {
        service.onTileEvent(event);
    }

    public static void dispatchRemoveEvent(WearTileService service, Object event) {
        service.onTileEvent(event);
    }

    // Tile add, enter, leave and remove events; the app's tile does nothing with them.
    protected void onTileEvent(Object event) {
    }
}
