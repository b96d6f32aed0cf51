/*
 * Shows "Error " followed by the stored status code through the group management activity, so a
 * code of 500 gives "Error 500".
 */
package unnamed;

import org.telbenor.wearsonoscontrol.GroupManagementActivity;

/**
 * Shows the HTTP status of a failed topology request.
 */
public final class StatusCodeTask implements Runnable {
    public final int code;
    public final int kind;
    public final GroupManagementActivity activity;

    public StatusCodeTask(int code, int kind, GroupManagementActivity activity) {
        this.code = code;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showMessage("Error " + code);
    }
}
