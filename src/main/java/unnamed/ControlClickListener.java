/*
 * One listener class serves every control button, with kind choosing the action. Transport buttons
 * send a command to the active speaker asynchronously and refresh the screen once it finishes. The
 * volume buttons step by 5. The last two open group management or favourites, passing the active
 * speaker's address.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.telbenor.wearsonoscontrol.ControlActivity;
import org.telbenor.wearsonoscontrol.FavoritesActivity;
import org.telbenor.wearsonoscontrol.GroupManagementActivity;

/**
 * The control screen's buttons: 0 play/pause, 1 previous, 2 next, 3/4 volume -/+, 5 group, 6 favourites.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final ControlActivity activity;
    public final int kind;

    public ControlClickListener(ControlActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // isPlaying is read at tap time, so the button sends Pause while the speaker is
                // playing and Play otherwise.
                UpnpUtils.executeAsync(activity.getActiveIp(), activity.isPlaying ? "Pause" : "Play", activity::fetchSpeakerInfo);
                return;
            case 1:
                UpnpUtils.executeAsync(activity.getActiveIp(), "Previous", activity::fetchSpeakerInfo);
                return;
            case 2:
                UpnpUtils.executeAsync(activity.getActiveIp(), "Next", activity::fetchSpeakerInfo);
                return;
            case 3:
                // adjustVolume receives the signed step: -5 here and +5 below.
                activity.adjustVolume(-5);
                return;
            case 4:
                activity.adjustVolume(5);
                return;
            case 5: {
                Intent intent = new Intent(activity, GroupManagementActivity.class);
                // The group screen receives both the active ip and speakerRincon as extras.
                intent.putExtra("COORDINATOR_IP", activity.getActiveIp());
                intent.putExtra("COORDINATOR_RINCON", activity.speakerRincon);
                activity.startActivity(intent);
                return;
            }
            // Every kind above 5 opens the favourites screen.
            default: {
                Intent intent = new Intent(activity, FavoritesActivity.class);
                intent.putExtra("SPEAKER_IP", activity.getActiveIp());
                activity.startActivity(intent);
                return;
            }
        }
    }
}
