// Stand-in for Material's MaterialButton (an AAR): the pending layout params and width that BackgroundTask case 7 applies.
package com.google.android.material.button;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Extends Button directly, while Material's MaterialButton extends AppCompatButton.
 */
public class MaterialButton extends Button {
    // Layout params waiting to be applied; null when none are pending.
    public LinearLayout.LayoutParams pendingLayoutParams;
    // Width being animated to; (float) Integer.MIN_VALUE when unset.
    public float pendingWidth = Integer.MIN_VALUE;

    public MaterialButton(Context context) {
        super(context);
    }
}
