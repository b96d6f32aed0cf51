/*
 * Holds one Activity reference, fixed when the object is built.
 */
package unnamed;

import android.app.Activity;

public final class ActivityRef {
    public final Activity activity;

    public ActivityRef(Activity activity) {
        this.activity = activity;
    }
}
