// Stands in for androidx.wear.ambient.AmbientModeSupport (AndroidX Wear library).
package androidx.wear.ambient;

import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

import androidx.fragment.app.FragmentActivity;

public final class AmbientModeSupport {
    private static final Map<FragmentActivity, AmbientController> CONTROLLERS = new WeakHashMap<>();

    private AmbientModeSupport() {
    }

    /** Keeps the activity's ambient callback, when it provides one, so the host can drive ambient mode. */
    public static AmbientController attach(FragmentActivity activity) {
        // Adds no fragment to the activity, unlike AndroidX's attach, which adds a headless
        // AmbientModeSupport fragment that follows the device's ambient state; here the callback
        // runs only when the host calls setAmbient or update.
        AmbientCallback callback = activity instanceof AmbientCallbackProvider
                ? ((AmbientCallbackProvider) activity).getAmbientCallback()
                : null;
        AmbientController controller = new AmbientController(callback);
        synchronized (CONTROLLERS) {
            CONTROLLERS.put(activity, controller);
        }
        return controller;
    }

    /** The controller that attach returned for the activity, or null; the host uses it to drive ambient mode. */
    public static AmbientController controllerFor(FragmentActivity activity) {
        synchronized (CONTROLLERS) {
            return CONTROLLERS.get(activity);
        }
    }

    public interface AmbientCallbackProvider {
        AmbientCallback getAmbientCallback();
    }

    public abstract static class AmbientCallback {
        public void onEnterAmbient(Bundle ambientDetails) {
        }

        public void onExitAmbient() {
        }

        public void onUpdateAmbient() {
        }
    }

    public static final class AmbientController {
        public final AmbientCallback callback;

        AmbientController(AmbientCallback callback) {
            this.callback = callback;
        }

        /** Called by the host when the device enters or leaves ambient mode. */
        public void setAmbient(boolean ambient) {
            if (callback == null) {
                return;
            }
            if (ambient) {
                callback.onEnterAmbient(new Bundle());
            } else {
                callback.onExitAmbient();
            }
        }

        /** Called by the host on each ambient update tick. */
        public void update() {
            if (callback != null) {
                callback.onUpdateAmbient();
            }
        }
    }
}
