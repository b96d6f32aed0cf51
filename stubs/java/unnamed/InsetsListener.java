// Stand-in for androidx.core's OnApplyWindowInsetsListener: ComponentNode's kinds 15 and default receive insets through it.
package unnamed;

import android.view.View;

public interface InsetsListener {
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}
