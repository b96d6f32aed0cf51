// Stand-in for androidx.core's WindowInsetsCompat builder for API 29, over the framework's WindowInsets.Builder.
package unnamed;

import android.view.WindowInsets;

public class InsetsBuilderApi29 extends InsetsBuilder {
    public final WindowInsets.Builder builder;

    public InsetsBuilderApi29(WindowInsetsWrapper insets) {
        // androidx.core falls back to an empty builder when the insets are null; this constructor
        // does not.
        this.builder = new WindowInsets.Builder(insets.toWindowInsets());
    }

    @Override
    public void setSystemWindowInsets(InsetValues insets) {
        builder.setSystemWindowInsets(insets.toPlatform());
    }

    @Override
    public WindowInsetsWrapper build() {
        return new WindowInsetsWrapper(builder.build());
    }
}
