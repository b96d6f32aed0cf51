// Stand-in for androidx.core's WindowInsetsCompat, over the framework's WindowInsets.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsWrapper {
    public final InsetsImpl impl;

    public WindowInsetsWrapper(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }

    /**
     * The view is ignored here, whereas androidx uses it to copy the root window insets.
     */
    public static WindowInsetsWrapper wrap(View view, WindowInsets insets) {
        return new WindowInsetsWrapper(insets);
    }

    public WindowInsets toWindowInsets() {
        return impl.platform;
    }

    public int getLeftInset() {
        return impl.platform.getSystemWindowInsetLeft();
    }

    public int getTopInset() {
        return impl.platform.getSystemWindowInsetTop();
    }

    public int getRightInset() {
        return impl.platform.getSystemWindowInsetRight();
    }

    public int getBottomInset() {
        return impl.platform.getSystemWindowInsetBottom();
    }
}
