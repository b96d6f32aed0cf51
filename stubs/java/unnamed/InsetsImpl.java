// Stand-in for androidx.core's WindowInsetsCompat implementation, over the framework's WindowInsets.
package unnamed;

import android.view.WindowInsets;

public final class InsetsImpl {
    public final WindowInsets platform;

    public InsetsImpl(WindowInsets platform) {
        this.platform = platform;
    }

    public boolean isConsumed() {
        return platform.isConsumed();
    }

    /**
     * typeMask uses the framework's WindowInsets.Type bits (519 system bars, 32 mandatory gestures).
     */
    public InsetValues getInsets(int typeMask) {
        return InsetValues.from(platform.getInsets(typeMask));
    }
}
