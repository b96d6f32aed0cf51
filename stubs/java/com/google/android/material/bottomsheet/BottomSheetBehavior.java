// Stand-in for Material's BottomSheetBehavior (an AAR): the inset fields and flags that ComponentNode's default branch reads and writes.
package com.google.android.material.bottomsheet;

/**
 * Not generic and not a CoordinatorLayout.Behavior, unlike Material's BottomSheetBehavior.
 */
public class BottomSheetBehavior {
    // Which sides follow the insets: the bottom, left and right padding; the left, right and top margins.
    public boolean paddingBottomFromInsets;
    public boolean paddingLeftFromInsets;
    public boolean paddingRightFromInsets;
    public boolean marginLeftFromInsets;
    public boolean marginRightFromInsets;
    public boolean marginTopFromInsets;
    // Insets written by the insets pass: the top system bar, the bottom, and the bottom gesture area.
    public int topInset;
    public int bottomInset;
    public int gestureBottomInset;

    /**
     * Called after the bottom or gesture inset changed. Nothing in this stand-in is sized from them.
     */
    public void onInsetsChanged() {
    }
}
