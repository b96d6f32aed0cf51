// Stand-in for androidx.core's ViewCompat.onApplyWindowInsets, over the framework's View.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ViewInsetsApi {
    public static WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        return view.onApplyWindowInsets(insets);
    }
}
