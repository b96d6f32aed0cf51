// Stand-in for the splash-screen library's SplashScreen (kind 6) and the tile library's printable props (kind 17 max lines, kind 1 text).
package unnamed;

import android.app.Activity;
import android.util.TypedValue;

public class StateItem {
    public final int kind;
    public final Object value;

    public StateItem(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public static StateItem fromText(ProtoMessage text) {
        return new StateItem(1, text);
    }

    /**
     * Kind 6: switches the activity to the theme its own theme names as postSplashScreenTheme.
     * A theme that names none, as the app's, is left as it is.
     */
    public void install() {
        Activity activity = (Activity) value;
        int attr = activity.getResources().getIdentifier("postSplashScreenTheme", "attr", activity.getPackageName());
        TypedValue typedValue = new TypedValue();
        if (attr != 0 && activity.getTheme().resolveAttribute(attr, typedValue, true)) {
            activity.setTheme(typedValue.resourceId);
        }
    }

    /**
     * Kinds 1 and 17 print the prop's value (field 1); kind 6 prints as any object.
     */
    @Override
    public String toString() {
        if (kind == 1) {
            return "StringProp{value=" + ((ProtoMessage) value).get(1) + "}";
        } else if (kind == 17) {
            return "Int32Prop{value=" + ((ProtoMessage) value).get(1) + "}";
        }
        return super.toString();
    }
}
