// Stand-in for Material's BottomSheetBehavior (an AAR): the inset fields and flags that ComponentNode's default branch reads and writes.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
    // Flags: p pads the bottom, q the left, r the right; t, u, v set the left, right and top margins.
    public boolean p;
    public boolean q;
    public boolean r;
    public boolean t;
    public boolean u;
    public boolean v;
    // Insets written by the insets pass: x the top system bar, w the bottom, n the bottom gesture area.
    public int x;
    public int w;
    public int n;

    /**
     * Called after the bottom or gesture inset changed. Nothing in this stand-in is sized from them.
     */
    public void L() {
    }
}
