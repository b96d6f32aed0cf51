// Stand-in for the tile library's TileProvider binder: each request of the tile host runs on the main thread.
package unnamed;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class TileEventHolder extends Binder {
    public final WeakReference<WearTileService> serviceRef;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public TileEventHolder(WearTileService service) {
        this.serviceRef = new WeakReference<>(service);
    }

    // The tile goes back through BackgroundTask 20 once the service's future completes.
    public void requestTile(TileResponder callback) {
        handler.post(() -> {
            WearTileService service = serviceRef.get();
            if (service == null) {
                return;
            }
            // The service gets no request here, whereas TileService.onTileRequest is given a
            // TileRequest carrying the tile id and device parameters.
            PendingRequest request = service.onTileRequest();
            request.addListener(new BackgroundTask(request, 20, callback), handler::post);
        });
    }

    // The resources go back through BackgroundTask 21, its default case.
    public void requestResources(TileResources callback) {
        handler.post(() -> {
            WearTileService service = serviceRef.get();
            if (service == null) {
                return;
            }
            TileAuthFuture request = service.onTileResourcesRequest();
            request.addListener(new BackgroundTask(callback, 21, request), handler::post);
        });
    }
}
