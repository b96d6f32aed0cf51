/*
 * Binder whose onMessageReceived queues each wearable message onto the service's handler thread,
 * where handleRequest processes it.
 */
package wearable;

import android.os.Binder;

import org.telbenor.wearsonoscontrol.PhoneSonosCommandService;

/** The binder onBind hands out: a delivered message runs handleRequest on the service's handler thread. */
public final class ListenerBinder extends Binder {
    public final PhoneSonosCommandService service;

    public ListenerBinder(PhoneSonosCommandService service) {
        this.service = service;
    }

    public final void onMessageReceived(String sourceNodeId, String path, byte[] data) {
        // The destroyed check and the post happen under service.lock. Once destroyed is true,
        // messages are logged and dropped instead of queued.
        synchronized (service.lock) {
            if (service.destroyed) {
                android.util.Log.w("WearableLS", "onMessageReceived: service destroyed, dropping " + path);
                return;
            }
            service.serviceHandler.post(() -> service.handleRequest(sourceNodeId, path, data));
        }
    }
}
