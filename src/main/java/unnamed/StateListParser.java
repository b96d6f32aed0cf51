/*
 * Reads the item children of a state-list style XML element from a resource parser. For each item
 * it stores a state set and an optional dimension or fraction value. inflate appends into the
 * parallel arrays stateSets and stateItems and grows both together, with stateCount as the number
 * of filled slots; defaultItem holds the fallback entry. Both arrays must be non-null before
 * inflate runs, because stateSets.length is read before any growth, and every item costs one slot
 * in each array.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import java.io.IOException;

import org.telbenor.wearsonoscontrol.R;
import org.xmlpull.v1.XmlPullParserException;

public final class StateListParser {
    public StateItem[] stateItems;
    public StateItem defaultItem;
    /**
     * Number of used slots in stateSets and stateItems. Slot i of one array always pairs with slot
     * i of the other.
     */
    public int stateCount;
    public int[][] stateSets;

    public final void inflate(Context ctx, XmlResourceParser parseXml, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        int depth;
        // Items are taken only one level below the element the parser is on at entry. In
        // XmlPullParser terms, the loop stops at END_DOCUMENT (1) or at the END_TAG (3) that
        // closes that element, and START_TAG is 2.
        final int innerDepth = parseXml.getDepth() + 1;
        while (true) {
            final int next = parseXml.next();
            if (next == 1) {
                break;
            }
            depth = parseXml.getDepth();
            if (depth < innerDepth && next == 3) {
                break;
            }
            if (next == 2) {
                if (depth <= innerDepth && parseXml.getName().equals("item")) {
                    TypedArray typedArray;
                    // With a theme, attribute values can resolve theme references; without one,
                    // plain resource lookup is used.
                    if (theme == null) {
                        typedArray = ctx.getResources().obtainAttributes(attrs, AttrSet.attrs);
                    }
                    else {
                        typedArray = theme.obtainStyledAttributes(attrs, AttrSet.attrs, 0, 0);
                    }
                    final TypedValue peekValue = typedArray.peekValue(0);
                    ItemValue itemValue = null;
                    resolveValue:
                    {
                        if (peekValue != null) {
                            // Only the first attribute in AttrSet.attrs is read. A dimension
                            // (TypedValue type 5) becomes kind 2 with a pixel size, so 8dp at
                            // density 2.0 gives 16. A fraction (type 6) becomes kind 1 with the
                            // fraction taken at base 1, so 50% gives 0.5. Any other type, or a
                            // missing value, leaves itemValue null.
                            switch (peekValue.type) {
                                default: {
                                    itemValue = null;
                                    break resolveValue;
                                }
                                case 5: {
                                    itemValue = new ItemValue(2, TypedValue.complexToDimensionPixelSize(peekValue.data, typedArray.getResources().getDisplayMetrics()));
                                    break resolveValue;
                                }
                                case 6: {
                                    itemValue = new ItemValue(1, peekValue.getFraction(1.0f, 1.0f));
                                    break resolveValue;
                                }
                            }
                        }
                        else {
                            itemValue = null;
                        }
                    }
                    // The TypedArray is recycled only after the data from peekValue has been
                    // copied into itemValue.
                    typedArray.recycle();
                    final int[] array = new int[attrs.getAttributeCount()];
                    final int length = array.length;
                    int n = 0;
                    // Collect state attributes; false values are stored negated.
                    for (int i = 0; i < length; ++i) {
                        int attributeNameResource = attrs.getAttributeNameResource(i);
                        // widthChange is a value attribute rather than a state, so it is skipped.
                        // For example, state_pressed=true, state_enabled=false and widthChange
                        // give [pressed, -enabled, 0] with n = 2.
                        if (attributeNameResource != R.attr.widthChange) {
                            if (!attrs.getAttributeBooleanValue(i, false)) {
                                attributeNameResource = -attributeNameResource;
                            }
                            array[n++] = attributeNameResource;
                        }
                    }
                    // array was sized to hold every attribute, so trimming to n drops the unused
                    // trailing slots.
                    final int[] trimStateSet = StateSet.trimStateSet(array, n);
                    final StateItem stateItem = new StateItem(9, (byte)0);
                    stateItem.value = itemValue;
                    final int stateCount = this.stateCount;
                    // The first item always becomes the default, even if it has states. Any later
                    // item with no state attributes replaces it.
                    if (stateCount == 0 || trimStateSet.length == 0) {
                        this.defaultItem = stateItem;
                    }
                    // When full, both arrays grow together by ten slots. At stateCount 10 with
                    // length 10, each one is copied into a new array of length 20.
                    if (stateCount >= this.stateSets.length) {
                        final int[][] stateSets = new int[stateCount + 10][];
                        System.arraycopy(this.stateSets, 0, stateSets, 0, stateCount);
                        this.stateSets = stateSets;
                        final StateItem[] stateItems = new StateItem[stateCount + 10];
                        System.arraycopy(this.stateItems, 0, stateItems, 0, stateCount);
                        this.stateItems = stateItems;
                    }
                    this.stateSets[stateCount] = trimStateSet;
                    this.stateItems[stateCount] = stateItem;
                    ++this.stateCount;
                }
            }
        }
    }
}
