/*
 * Posted after an album-art load fails. Both kinds do the same thing, hiding the art view; kind
 * only records which failure occurred.
 */
package unnamed;

import android.view.View;

import org.telbenor.wearsonoscontrol.ControlActivity;

/**
 * Hides the album art after a failed load: kind 6 for an HTTP status other than 200, 7 for an exception.
 */
public final class ErrorRunnable implements Runnable {
    public final ControlActivity activity;
    public final int kind;

    public ErrorRunnable(ControlActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.albumArtView.setVisibility(View.GONE);
    }
}
