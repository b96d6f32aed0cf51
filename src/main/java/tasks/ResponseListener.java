/*
 * Completion listener for a wearable send: success logs a debug line with the path, and failure
 * logs an error with the task's exception. kind is stored but never read here.
 */
package tasks;

import wearable.SendListener;
import wearable.SendTask;

/** Logs the outcome of a reply sent to the watch (kind 6). */
public final class ResponseListener implements SendListener {
    public final int kind;
    public final String path;

    public ResponseListener(int kind, String path) {
        this.kind = kind;
        this.path = path;
    }

    @Override
    public final void onComplete(SendTask task) {
        if (task.isSuccessful()) {
            android.util.Log.d("WSC_PhoneService", "Response sent on " + path);
        } else {
            android.util.Log.e("WSC_PhoneService", "Failed to send response on " + path, task.exception);
        }
    }
}
