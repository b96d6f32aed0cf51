/*
 * Both volume buttons share this listener. kind is stored but unused, so either long press opens
 * GroupVolumeActivity for the active speaker's ip.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.telbenor.wearsonoscontrol.ControlActivity;
import org.telbenor.wearsonoscontrol.GroupVolumeActivity;

/**
 * A long press on volume - (kind 0) or + (kind 1) opens the group volume screen.
 */
public final class ControlLongClickListener implements View.OnLongClickListener {
    public final ControlActivity activity;
    public final int kind;

    public ControlLongClickListener(ControlActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intent intent = new Intent(activity, GroupVolumeActivity.class);
        intent.putExtra("COORDINATOR_IP", activity.getActiveIp());
        activity.startActivity(intent);
        // Returning true consumes the long press, so the button's normal click does not also fire.
        return true;
    }
}
