// Stand-in for Material's TextInputLayout (an AAR): the ancestor type DescendantRectUtils measures against.
package com.google.android.material.textfield;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Empty body, while Material's TextInputLayout draws its hint, box and error text.
 */
public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context) {
        super(context);
    }
}
