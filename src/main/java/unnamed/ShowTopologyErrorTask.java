/*
 * Maps a failure kind to one fixed message shown by GroupManagementActivity.
 */
package unnamed;

import org.telbenor.wearsonoscontrol.GroupManagementActivity;

/**
 * Shows why the group list could not be built: 0 fetch failed, 1 no ZoneGroupState, 2 parse error.
 */
public final class ShowTopologyErrorTask implements Runnable {
    public final GroupManagementActivity activity;
    public final int kind;

    public ShowTopologyErrorTask(GroupManagementActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.showMessage("Could not reach speaker");
                return;
            case 1:
                activity.showMessage("No group information");
                return;
            // Every kind of 2 or above gets the parse-error text.
            default:
                activity.showMessage("Could not read groups");
                return;
        }
    }
}
