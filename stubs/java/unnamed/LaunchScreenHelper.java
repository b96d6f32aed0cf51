// Stand-in for the splash-screen library's SplashScreen on API 31 and later; installs as StateItem kind 6 does.
package unnamed;

import android.app.Activity;

public final class LaunchScreenHelper extends StateItem {
    public LaunchScreenHelper(Activity activity) {
        super(6, activity);
    }
}
