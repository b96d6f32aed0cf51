// Stand-in for androidx.core's WindowInsetsCompat builder for API 34; sets system window insets as API 29 does.
package unnamed;

public final class InsetsBuilderApi34 extends InsetsBuilderApi30 {
    public InsetsBuilderApi34(WindowInsetsWrapper insets) {
        super(insets);
    }
}
