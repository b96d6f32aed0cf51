/*
 * Implements the three speaker-state callbacks for ControlActivity. They are called from executor
 * threads, and each one hands its view changes to runOnUiThread. select records the chosen
 * coordinator address before the zone label is applied. Volume reads are ignored shortly after a
 * local change. Album art is fetched only when its URL differs both from the art shown and from
 * the art being fetched.
 */
package unnamed;

import android.view.View;

import org.telbenor.wearsonoscontrol.ControlActivity;

/**
 * Receives the control screen's speaker state on executor threads and shows it on the UI thread.
 */
public final class VolumeCallback implements TransportStateCallback, TrackMetadataCallback, ZoneTarget {
    /** A volume read within this time after a local change is not shown, so the step is not undone. */
    private static final long VOLUME_HOLD_OFF_MS = 2000;

    public final ControlActivity activity;

    public VolumeCallback(ControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void select(String coordinatorIp, String label) {
        // activeIp is written on the calling thread, before the label update is posted.
        activity.activeIp = coordinatorIp;
        activity.runOnUiThread(new AlbumArtLoader(activity, label, 0));
    }

    @Override
    public final void onTransportState(String state) {
        boolean playing = "PLAYING".equalsIgnoreCase(state) || "TRANSITIONING".equalsIgnoreCase(state);
        activity.runOnUiThread(() -> {
            activity.isPlaying = playing;
            activity.playPauseButton.setImageResource(playing ? org.telbenor.wearsonoscontrol.R.drawable.icon_pause : org.telbenor.wearsonoscontrol.R.drawable.icon_play);
        });
    }

    public final void onVolume(int volume) {
        activity.runOnUiThread(() -> {
            // A failed read (-1) is shown as unknown straight away, even inside the hold-off
            // window.
            if (volume < 0) {
                activity.updateVolumeText(-1);
                return;
            }
            // Example: after a + press at t=0, a read of the old level at t=1500 ms is ignored,
            // while a read at t=2100 ms is shown.
            if (System.currentTimeMillis() - activity.lastVolumeChangeTime < VOLUME_HOLD_OFF_MS) {
                return;
            }
            activity.currentVolume = volume;
            activity.updateVolumeText(volume);
        });
    }

    @Override
    public final void onTrackMetadata(String title, String artist, String albumArtUrl) {
        activity.runOnUiThread(() -> {
            activity.currentTitle = title;
            activity.currentArtist = artist;
            activity.trackTitleText.setText(title);
            activity.trackArtistText.setText(artist);
            // With no art URL the view is hidden and artworkKey is cleared, so the next URL is
            // loaded again, even if it is the same one.
            if (albumArtUrl == null || albumArtUrl.isEmpty()) {
                activity.albumArtView.setVisibility(View.GONE);
                activity.artworkKey = null;
                return;
            }
            // The art shown already matches, so nothing is fetched.
            if (albumArtUrl.equals(activity.artworkKey)) {
                return;
            }
            // The lock on activity guards loadingArtUrl, so a URL already being fetched is not
            // queued a second time.
            synchronized (activity) {
                if (albumArtUrl.equals(activity.loadingArtUrl)) {
                    return;
                }
                activity.loadingArtUrl = albumArtUrl;
            }
            UpnpUtils.executor.execute(new AlbumArtLoader(activity, albumArtUrl, 1));
        });
    }
}
