// Stand-in for RecyclerView's ViewBoundsCheck.Callback: parent and child edges along one axis.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class BoundsCallback {
    // 0 measures left to right, any other kind top to bottom.
    public int kind;
    public ViewGroup host;

    public int getParentStart() {
        return kind == 0 ? host.getPaddingLeft() : host.getPaddingTop();
    }

    public int getParentEnd() {
        return kind == 0 ? host.getWidth() - host.getPaddingRight() : host.getHeight() - host.getPaddingBottom();
    }

    public int getChildStart(View child) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Uses the child's raw left or top, unlike RecyclerView's bounds callbacks, which start
        // from the decorated edge that includes item decoration insets.
        return kind == 0 ? child.getLeft() - params.leftMargin : child.getTop() - params.topMargin;
    }

    public int getChildEnd(View child) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return kind == 0 ? child.getRight() + params.rightMargin : child.getBottom() + params.bottomMargin;
    }
}
