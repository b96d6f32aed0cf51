// Stand-in for androidx.viewpager's ViewPager (an AAR): the type ComponentNode's kind 15 pads.
package androidx.viewpager.widget;

import android.content.Context;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    public ViewPager(Context context) {
        super(context);
    }

    /**
     * Every page fills the pager.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int index = 0; index < getChildCount(); index++) {
            // Stacks every page at the origin, while AndroidX's ViewPager places pages side by
            // side at its scroll offset.
            getChildAt(index).layout(0, 0, right - left, bottom - top);
        }
    }
}
