/*
 * A Handler on the service's looper that is also its own ServiceConnection. Before dispatching any
 * message it binds the service with BIND_AUTO_CREATE if it is not already bound, so the service
 * keeps running while messages are processed. unbind releases that binding, and until it is called
 * the binding stays in place.
 */
package wearable;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.content.ServiceConnection;

import org.telbenor.wearsonoscontrol.PhoneSonosCommandService;

/** Runs the service's work on its looper; while it has work it keeps the service bound to itself. */
public final class ServiceHandler extends Handler implements ServiceConnection {
    public final PhoneSonosCommandService service;
    /**
     * True while the binding made here is held. A false return from bindService leaves it false,
     * so the next message tries to bind again.
     */
    public boolean bound;

    public ServiceHandler(PhoneSonosCommandService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        if (!bound) {
            if (android.util.Log.isLoggable("WearableLS", 3)) {
                android.util.Log.d("WearableLS", "bindService: " + service.componentName);
            }
            bound = service.bindService(service.bindIntent, this, Context.BIND_AUTO_CREATE);
        }
        super.dispatchMessage(msg);
    }

    public final void unbind(String reason) {
        if (bound) {
            if (android.util.Log.isLoggable("WearableLS", 3)) {
                android.util.Log.d("WearableLS", "unbindService: " + reason + ", " + service.componentName);
            }
            // Cleared before unbindService so a second call does nothing.
            bound = false;
            service.unbindService(this);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {}

    @Override
    public final void onServiceDisconnected(ComponentName name) {}
}
