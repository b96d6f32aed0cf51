/*
 * Backs a list view with one text row per item, and kind picks the behaviour. With kind 1 it lists
 * zones, and a tap opens that zone in MainActivity. Any other kind lists speakers, prefixes
 * grouped ones with a check mark, and a tap toggles the speaker's membership off the UI thread and
 * then reloads. The activity is read from ref at each use and cast to the screen the kind implies.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.telbenor.wearsonoscontrol.GroupManagementActivity;
import org.telbenor.wearsonoscontrol.MainActivity;
import org.telbenor.wearsonoscontrol.SonosSpeaker;
import org.telbenor.wearsonoscontrol.SonosZone;

import tasks.LeaveGroupTask;

/**
 * One row per item. Kind 1: the zone list, showing each zone's name; a tap opens the zone.
 * Kind 0: the group screen's speakers, grouped ones marked; a tap joins a speaker to the group
 * or makes it leave, then reloads the list.
 */
public final class SpeakerAdapter extends BaseAdapter {
    public final List items;
    public final ActivityRef ref;
    public final int kind;

    public SpeakerAdapter(List items, ActivityRef ref, int kind) {
        this.items = items;
        this.ref = ref;
        this.kind = kind;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, but both branches below reset its text and click
        // listener, so a reused row never keeps the previous item's action.
        TextView row = convertView != null
                ? (TextView) convertView
                : (TextView) LayoutInflater.from(ref.activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        if (kind == 1) {
            SonosZone zone = (SonosZone) items.get(position);
            row.setText(zone.displayName);
            row.setOnClickListener(v -> ((MainActivity) ref.activity).openZone(zone));
            return row;
        }
        SonosSpeaker speaker = (SonosSpeaker) items.get(position);
        row.setText(speaker.isGrouped ? "\u2713 " + speaker.name : speaker.name);
        // The join or leave task and the reload task are run one after the other on a single
        // executor thread, never on the UI thread. The reload's run starts only after the first
        // run returns.
        row.setOnClickListener(v -> UpnpUtils.executor.execute(() -> {
            GroupManagementActivity activity = (GroupManagementActivity) ref.activity;
            if (speaker.isGrouped) {
                new LeaveGroupTask(14, speaker.ip).run();
            } else {
                new BackgroundTask(speaker.ip, 13, activity.coordinatorRincon).run();
            }
            new BackgroundTask(activity, 2, activity.coordinatorIp).run();
        }));
        return row;
    }
}
