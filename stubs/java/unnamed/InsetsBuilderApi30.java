// Stand-in for androidx.core's WindowInsetsCompat builder for API 30; sets system window insets as API 29 does.
package unnamed;

public class InsetsBuilderApi30 extends InsetsBuilderApi29 {
    public InsetsBuilderApi30(WindowInsetsWrapper insets) {
        super(insets);
    }
}
