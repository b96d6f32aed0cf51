/*
 * Reacts to the current transport state by sending the opposite command to ip. It sends Pause when
 * the state is PLAYING or TRANSITIONING in any letter case, and Play for anything else, including
 * null. The reply goes to a ResultCallback for the tile activity.
 */
package unnamed;

import org.telbenor.wearsonoscontrol.TileToggleActivity;

/**
 * The tile's play/pause: sends Pause while the speaker plays, else Play.
 */
public final class ToggleTask implements TransportStateCallback {
    public final TileToggleActivity activity;
    public final String ip;

    public ToggleTask(TileToggleActivity activity, String ip) {
        this.activity = activity;
        this.ip = ip;
    }

    @Override
    public final void onTransportState(String state) {
        boolean playing = "PLAYING".equalsIgnoreCase(state) || "TRANSITIONING".equalsIgnoreCase(state);
        UpnpUtils.executeAsync(ip, playing ? "Pause" : "Play", new ResultCallback(14, activity));
    }
}
