/*
 * Each run refreshes the screen once and posts itself again. After one post it repeats every 3000
 * ms until it is removed from the handler. kind is unused.
 */
package unnamed;

import org.telbenor.wearsonoscontrol.ControlActivity;

/**
 * Kind 2: refreshes the control screen and posts itself again 3 s later.
 */
public final class RefreshTask implements Runnable {
    public final int kind;
    public final ControlActivity activity;

    public RefreshTask(int kind, ControlActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.fetchSpeakerInfo();
        activity.handler.postDelayed(this, 3000);
    }
}
