/*
 * Handles the watch's ambient-mode changes by reading and writing ControlActivity's fields
 * directly. Entering ambient sets suppressArtwork, hides the art and cancels the refresh runnable.
 * Leaving restores all three. Each ambient update fetches speaker info once.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.wear.ambient.AmbientModeSupport;

import org.telbenor.wearsonoscontrol.ControlActivity;

/**
 * Ambient mode hides the album art and stops the periodic refresh; leaving it brings both back.
 */
public final class AmbientCallbackImpl extends AmbientModeSupport.AmbientCallback {
    public final ControlActivity activity;

    public AmbientCallbackImpl(ControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEnterAmbient(Bundle ambientDetails) {
        activity.suppressArtwork = true;
        activity.albumArtView.setVisibility(View.GONE);
        activity.handler.removeCallbacks(activity.refreshRunnable);
    }

    @Override
    public final void onExitAmbient() {
        activity.suppressArtwork = false;
        // The art is shown again only when a key is set, so a screen that never loaded art stays
        // without it.
        if (activity.artworkKey != null) {
            activity.albumArtView.setVisibility(View.VISIBLE);
        }
        // Removing before posting leaves a single pending refresh instead of two competing chains.
        activity.handler.removeCallbacks(activity.refreshRunnable);
        activity.handler.post(activity.refreshRunnable);
    }

    @Override
    public final void onUpdateAmbient() {
        activity.fetchSpeakerInfo();
    }
}
