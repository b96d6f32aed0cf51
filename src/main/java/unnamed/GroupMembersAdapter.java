package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.telbenor.wearsonoscontrol.GroupManagementActivity;
import org.telbenor.wearsonoscontrol.SonosSpeaker;

import tasks.LeaveGroupTask;

/**
 * The group screen's speakers, grouped ones marked; a tap joins a speaker to the group or makes it leave.
 */
public final class GroupMembersAdapter extends BaseAdapter {
    public final List members;
    public final ActivityRef ref;
    public final int kind;

    public GroupMembersAdapter(List members, ActivityRef ref, int kind) {
        this.members = members;
        this.ref = ref;
        this.kind = kind;
    }

    @Override
    public final int getCount() {
        return members.size();
    }

    @Override
    public final Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null
                ? (TextView) convertView
                : (TextView) LayoutInflater.from(ref.activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        SonosSpeaker speaker = (SonosSpeaker) members.get(position);
        row.setText(speaker.isGrouped ? "\u2713 " + speaker.name : speaker.name);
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
