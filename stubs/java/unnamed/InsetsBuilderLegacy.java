// Stand-in for androidx.core's WindowInsetsCompat builder below API 29, over WindowInsets.replaceSystemWindowInsets.
package unnamed;

import android.view.WindowInsets;

public final class InsetsBuilderLegacy extends InsetsBuilder {
    public WindowInsets platform;

    public InsetsBuilderLegacy(WindowInsetsWrapper insets) {
        this.platform = insets.toWindowInsets();
    }

    @Override
    public void setSystemWindowInsets(InsetValues insets) {
        // androidx.core skips a null platform value, but this call throws on one.
        platform = platform.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Override
    public WindowInsetsWrapper build() {
        return new WindowInsetsWrapper(platform);
    }
}
