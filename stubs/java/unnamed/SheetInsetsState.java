// Stand-in for Material's bottom-sheet insets state: the behavior to update and whether it takes gesture insets.
package unnamed;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetInsetsState {
    public BottomSheetBehavior behavior;
    public boolean handleGestureInsets;
}
