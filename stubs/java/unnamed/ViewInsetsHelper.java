// Stand-in for androidx.core's ViewCompat insets dispatch, over the framework's View.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;

public final class ViewInsetsHelper {
    // Read by ComponentNode's kind 15; nothing here needs it, so it stays null.
    public static Field cachedField;

    /**
     * Returns the argument itself when the view hands back equal insets.
     */
    public static WindowInsetsWrapper dispatchApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        // ViewCompat skips dispatch and returns the argument when this is null; this stub passes
        // the null on to the view.
        WindowInsets platform = insets.toWindowInsets();
        WindowInsets result = view.dispatchApplyWindowInsets(platform);
        if (!result.equals(platform)) {
            return WindowInsetsWrapper.wrap(view, result);
        }
        return insets;
    }
}
