/*
 * Click handler for a group volume row. It runs the row's action first, so the speaker's cached
 * volume is already stepped, then relabels the row as name plus percent, for example "Den (25%)".
 * With a null speaker the action still runs but the label is left as it was.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * A group volume row's - or + button: runs the row's action, then shows the speaker's new volume.
 */
public final class VolumeClickListener implements View.OnClickListener {
    public final Runnable action;
    public final Speaker speaker;
    public final TextView label;
    public final int kind;

    public VolumeClickListener(Runnable action, Speaker speaker, TextView label, int kind) {
        this.action = action;
        this.speaker = speaker;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        action.run();
        if (speaker != null) {
            label.setText(speaker.name + " (" + speaker.volume + "%)");
        }
    }
}
