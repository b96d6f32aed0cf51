/*
 * Carries a text field's error text and error-shown flag across state saving, on top of the
 * superclass state. The parcel constructor reads the super state, then the text, then an int flag,
 * in the same order writeToParcel writes them. Reordering either side breaks restoring.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class TextInputSavedState extends SavedStateBase {
  public static final Parcelable.Creator<TextInputSavedState> CREATOR = new SavedStateCreator(8);
  public CharSequence errorText;
  public boolean errorShown;

  public TextInputSavedState(Parcel parcel, ClassLoader classLoader) {
    super(parcel, classLoader);
    this.errorText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    // The flag is stored as 1 or 0, and any other value reads back as false.
    this.errorShown = parcel.readInt() == 1;
  }

  public TextInputSavedState(Parcelable superState) {
    // When built from a super state, errorText stays null and errorShown stays false until the
    // owner assigns them.
    super(superState);
  }

  @Override
  public final String toString() {
    return "TextInputLayout.SavedState{"
        + Integer.toHexString(System.identityHashCode(this))
        + " error="
        + this.errorText
        + "}";
  }

  @Override
  public final void writeToParcel(Parcel parcel, int n) {
    super.writeToParcel(parcel, n);
    TextUtils.writeToParcel(this.errorText, parcel, n);
    parcel.writeInt(this.errorShown ? 1 : 0);
  }
}
