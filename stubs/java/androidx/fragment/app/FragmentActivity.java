// Stands in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library).
package androidx.fragment.app;

import android.app.Activity;

/**
 * Extends Activity directly, unlike AndroidX's FragmentActivity, which extends ComponentActivity
 * and manages fragments.
 */
public class FragmentActivity extends Activity {
}
