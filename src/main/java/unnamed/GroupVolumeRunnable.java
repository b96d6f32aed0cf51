/*
 * Runnable whose action either builds the group volume screen or moves every listed speaker's
 * volume by five. Action 0 removes the progress bar, then finishes the activity with a toast when
 * the list has zero or one speaker. Otherwise it adds a master row wired to two new instances
 * (actions 1 and 2) over the same activity and list, then a divider, then one row per speaker. The
 * adjusting actions call UpnpUtils.executeWithPriority with the coordinator address, then update
 * each speaker's stored volume.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import org.telbenor.wearsonoscontrol.GroupVolumeActivity;

/**
 * Action 0 builds the group volume rows, 1 lowers and 2 raises the group volume by 5.
 */
public final class GroupVolumeRunnable implements Runnable {
    public final int action;
    public final GroupVolumeActivity activity;
    public final ArrayList speakers;

    public GroupVolumeRunnable(GroupVolumeActivity activity, ArrayList speakers, int action) {
        this.action = action;
        this.activity = activity;
        this.speakers = speakers;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // The progress bar goes first so both the finishing paths and the populated screen
                // leave without it.
                activity.container.removeView(activity.progressBar);
                if (speakers.isEmpty()) {
                    Toast.makeText(activity, "Could not load speakers", Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else if (speakers.size() == 1) {
                    Toast.makeText(activity, "Speaker is not grouped", Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    // Pressing the master row's handlers runs case 1 or the default case against
                    // this same speaker list.
                    activity.addVolumeRow("Group Master", null, new GroupVolumeRunnable(activity, speakers, 1), new GroupVolumeRunnable(activity, speakers, 2));
                    View view = new View(activity);
                    view.setBackgroundColor(0x33ffffff);
                    // A full-width divider two pixels tall.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    layoutParams.setMargins(0, 8, 0, 12);
                    activity.container.addView(view, layoutParams);
                    Iterator iterator = speakers.iterator();
                    while (iterator.hasNext()) {
                        Speaker speaker = (Speaker) iterator.next();
                        // Each speaker row gets its own SpeakerAction handlers, 0 and 1, and the
                        // speaker object itself.
                        activity.addVolumeRow(speaker.name, speaker, new SpeakerAction(speaker, 0), new SpeakerAction(speaker, 1));
                    }
                }
                return;
            case 1:
                UpnpUtils.executeWithPriority(-5, null, activity.coordinatorIp);
                for (Iterator iterator = speakers.iterator(); iterator.hasNext(); ) {
                    Speaker speaker = (Speaker) iterator.next();
                    // Stored volumes never go below 0: a speaker at 3 becomes 0, not -2.
                    speaker.volume = Math.max(0, speaker.volume - 5);
                }

                return;
            // Any action other than 0 or 1 lands here; the clamp turns 98 into 100, not 103.
            default:
                UpnpUtils.executeWithPriority(5, null, activity.coordinatorIp);
                for (Iterator iterator = speakers.iterator(); iterator.hasNext(); ) {
                    Speaker speaker = (Speaker) iterator.next();
                    speaker.volume = Math.min(100, speaker.volume + 5);
                }

                return;
        }
    }
}
