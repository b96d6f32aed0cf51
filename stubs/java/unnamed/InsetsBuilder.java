// Stand-in for androidx.core's WindowInsetsCompat.Builder implementation base.
package unnamed;

public abstract class InsetsBuilder {
    public abstract void setSystemWindowInsets(InsetValues insets);

    public abstract WindowInsetsWrapper build();
}
