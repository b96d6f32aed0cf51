/*
 * Implements one mutable node whose integer kind, fixed at construction, decides how the untyped
 * contents and state fields are read, so each method works only for kinds whose objects match its
 * casts. Layout kinds follow a builder-then-build order: a builder kind (3 row, 5 spacer, 7 text,
 * other numbers a column) collects properties and children while recording each change in its
 * Fingerprint. buildSpacer and withText then freeze a builder into a built kind (6 or 8) that
 * shares that Fingerprint, and build() wraps a built message in a LayoutElementProto for a
 * parent's merge. Kind 14 tracks per-holder pre and post info in pooled records, and the int-array
 * methods keep a position lookup and a span list aligned across inserts and removes. Kind 13 scans
 * children against bound flags, and onApplyWindowInsets adjusts the insets of a pager or a bottom
 * sheet. toString renders the built layout, clickable, matrix and bounds kinds.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.collection.SimpleArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * Nothing checks kind before a cast, so calling a method meant for another kind throws
 * ClassCastException rather than doing nothing.
 */
public final class ComponentNode implements LayoutElement, InsetsListener {
    // Selects the role of this node; contents and state hold the data of that role.
    public final int kind;
    /**
     * ensureCapacity replaces this array instead of resizing it, so code that grows it must read
     * contents again afterwards, as the shift methods do.
     */
    public Object contents;
    /**
     * clear sets this to null, and both shift methods treat a null span list as having no spans to
     * move.
     */
    public Object state;

    /**
     * Kinds 3, 5 and 7 start a row, spacer or ChildrenWriter builder, each with a
     * Fingerprint. Kind 14 holds a holder map and a long-keyed array. Any other kind starts
     * a column builder.
     */
    public ComponentNode(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                this.contents = RowProto.newBuilder();
                this.state = new Fingerprint(1279502255);
                return;
            case 5:
                this.contents = SpacerProto.newBuilder();
                this.state = new Fingerprint(-156449821);
                return;
            case 7:
                MessageBuilder textBuilder = ChildrenWriter.newBuilder();
                this.contents = textBuilder;
                this.state = new Fingerprint(814133697);
                MessageBuilder styleBuilder = TextStyleProto.newBuilder();
                // Each write through a builder's instance in this class is preceded by
                // copyOnWrite. Here a fresh text style gets its defaults and is built before it is
                // set, so a kind 7 node starts with a default style already present.
                styleBuilder.copyOnWrite();
                TextStyleProto.applyDefaults((TextStyleProto) styleBuilder.instance);
                textBuilder.copyOnWrite();
                ChildrenWriter.setTextStyle((ChildrenWriter) textBuilder.instance, (TextStyleProto) styleBuilder.build());
                return;
            case 14:
                // contents maps each holder to a pooled InfoRecord, and state holds holders in a
                // long-keyed array that forgetListener scans by identity.
                this.contents = new SimpleArrayMap(0);
                this.state = new LongKeyedArray();
                return;
            default:
                this.contents = ColumnProto.newBuilder();
                this.state = new Fingerprint(1676323158);
                return;
        }
    }

    /**
     * buildSpacer and withText use this to wrap a built message. The state object is shared with the
     * source node, not copied.
     */
    public ComponentNode(Object contents, int kind, Object state) {
        this.kind = kind;
        this.contents = contents;
        this.state = state;
    }

    /**
     * contents stays null here; toString for kind 10 reads contents as MatrixValues and prints
     * empty brackets when it is null.
     */
    public ComponentNode(MatrixOwner owner) {
        this.kind = 10;
        this.state = owner;
    }

    public ComponentNode(BoundsCallback callback) {
        this.kind = 13;
        this.contents = callback;
        // findFocusableView and matchesView share this single BoundFlags object. Each call
        // rewrites the parent and child bounds and the flags before it calls matches().
        BoundFlags boundFlags = new BoundFlags();
        boundFlags.flags = 0;
        this.state = boundFlags;
    }

    /**
     * The lower bound goes into contents and the upper bound into state; toString for kind 17
     * prints them in that order.
     */
    public ComponentNode(WindowInsetsAnimation.Bounds bounds) {
        this.kind = 17;
        this.contents = InsetValues.from(bounds.getLowerBound());
        this.state = InsetValues.from(bounds.getUpperBound());
    }

    public ComponentNode(ViewPager viewPager) {
        this.kind = 15;
        this.state = viewPager;
        // A scratch Rect that onApplyWindowInsets reuses to collect the per-side minimum insets of
        // the pager's children.
        this.contents = new Rect();
    }

    /**
     * Returns state cast to Fingerprint for every kind; a kind whose state holds something
     * else throws ClassCastException.
     */
    @Override
    public Fingerprint getState() {
        switch (kind) {
            case 0:
                return (Fingerprint) state;
            case 2:
                return (Fingerprint) state;
            case 4:
                return (Fingerprint) state;
            case 6:
                return (Fingerprint) state;
            default:
                return (Fingerprint) state;
        }
    }

    /**
     * Wraps the built contents in a LayoutElementProto with one field set: 0 box, 2 column, 4 row, 6
     * spacer, and any other kind text. contents must be the built message, not a builder.
     */
    @Override
    public LayoutElementProto build() {
        switch (kind) {
            case 0:
                MessageBuilder builder = LayoutElementProto.newBuilder();
                BoxProto containerWriter = (BoxProto) contents;
                builder.copyOnWrite();
                // The setters take their arguments in different orders: setBox and setColumn take
                // the value first, while setRow, setSpacer and setText take the message first.
                LayoutElementProto.setBox(containerWriter, (LayoutElementProto) builder.instance);
                return (LayoutElementProto) builder.build();
            case 2:
                MessageBuilder builder2 = LayoutElementProto.newBuilder();
                ColumnProto column = (ColumnProto) contents;
                builder2.copyOnWrite();
                LayoutElementProto.setColumn(column, (LayoutElementProto) builder2.instance);
                return (LayoutElementProto) builder2.build();
            case 4:
                MessageBuilder builder3 = LayoutElementProto.newBuilder();
                RowProto row = (RowProto) contents;
                builder3.copyOnWrite();
                LayoutElementProto.setRow((LayoutElementProto) builder3.instance, row);
                return (LayoutElementProto) builder3.build();
            case 6:
                MessageBuilder builder4 = LayoutElementProto.newBuilder();
                SpacerProto spacer = (SpacerProto) contents;
                builder4.copyOnWrite();
                LayoutElementProto.setSpacer((LayoutElementProto) builder4.instance, spacer);
                return (LayoutElementProto) builder4.build();
            default:
                MessageBuilder builder5 = LayoutElementProto.newBuilder();
                ChildrenWriter childrenWriter = (ChildrenWriter) contents;
                builder5.copyOnWrite();
                LayoutElementProto.setText((LayoutElementProto) builder5.instance, childrenWriter);
                return (LayoutElementProto) builder5.build();
        }
    }

    /**
     * Appends element's built proto to this node's column builder (kind 1) or row builder (any
     * other kind), then adds element's Fingerprint as a child, so the message and the fingerprint
     * grow together. element.build() casts its contents to a message, so element must be a built
     * kind, such as a node returned by buildSpacer or withText.
     */
    public void merge(LayoutElement element) {
        switch (kind) {
            case 1:
                MessageBuilder messageBuilder = (ComponentBuilder) contents;
                LayoutElementProto child = element.build();
                messageBuilder.copyOnWrite();
                ColumnProto.addContents((ColumnProto) messageBuilder.instance, child);
                Fingerprint nodeState = (Fingerprint) state;
                Fingerprint childState = element.getState();
                // getClass() here only forces a NullPointerException when the child has no
                // fingerprint; it does so before addChildNode runs and after the proto has already
                // been added.
                childState.getClass();
                nodeState.addChildNode(childState);
                return;
            default:
                MessageBuilder messageBuilder2 = (ComponentBuilder) contents;
                LayoutElementProto child2 = element.build();
                messageBuilder2.copyOnWrite();
                // RowProto.addContents takes the child first and the row second, the reverse of
                // ColumnProto.addContents above.
                RowProto.addContents(child2, (RowProto) messageBuilder2.instance);
                Fingerprint nodeState2 = (Fingerprint) state;
                Fingerprint childState2 = element.getState();
                childState2.getClass();
                nodeState2.addChildNode(childState2);
                return;
        }
    }

    /**
     * Stores info as the post info for holder and sets bit 8, which consumeFlags(holder, 8) later
     * returns and clears. The first call for a holder takes a record from the pool.
     */
    public void setPostListener(ItemHolder holder, ItemInfo info) {
        SimpleArrayMap records = (SimpleArrayMap) contents;
        InfoRecord record = (InfoRecord) records.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            records.put(holder, record);
        }
        record.postInfo = info;
        record.flags |= 8;
    }

    /**
     * Validates the spacer builder, then builds it into a kind 6 node that shares this node's
     * Fingerprint object. A width or height with a dynamic value but no layout value reports
     * through ErrorLogger.fail; if fail returns, the result is null.
     */
    public ComponentNode buildSpacer() {
        MessageBuilder messageBuilder = (ComponentBuilder) contents;
        DimensionRef width = ((SpacerProto) messageBuilder.instance).getWidth().getDimension();
        // Width is checked before height, so when both are invalid only the width message is
        // reported.
        if (width.hasDynamicValue() && !width.hasValueForLayout()) {
            ErrorLogger.fail("width with dynamic value requires layoutConstraintsForDynamicWidth to be present.");
            return null;
        }
        DimensionRef height = ((SpacerProto) messageBuilder.instance).getHeight().getDimension();
        if (height.hasDynamicValue() && !height.hasValueForLayout()) {
            ErrorLogger.fail("height with dynamic value requires layoutConstraintsForDynamicHeight to be present.");
            return null;
        }
        return new ComponentNode((SpacerProto) messageBuilder.build(), 6, (Fingerprint) state);
    }

    /**
     * Kind 15 lets the pager apply the insets, then replaces the system window insets with the
     * per-side minimum that its children return. Every other kind treats contents as bottom sheet
     * state and state as the saved padding. It writes inset-derived padding and margins onto view,
     * updates the behavior and returns the input unchanged.
     */
    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        WindowInsetsWrapper result = insets;
        switch (kind) {
            case 15:
                ViewGroup pager = (ViewPager) state;
                Field field = ViewInsetsHelper.cachedField;
                // A new wrapper is made only when the pager's own handling returned different
                // insets. If the conversion yields null, the pager's own application is skipped
                // and the caller's wrapper is kept.
                WindowInsets platformInsets = insets.toWindowInsets();
                if (platformInsets != null) {
                    WindowInsets applied = ViewInsetsApi.onApplyWindowInsets(view, platformInsets);
                    if (!applied.equals(platformInsets)) {
                        result = WindowInsetsWrapper.wrap(view, applied);
                    }
                }
                // Consumed insets are returned as they are, without being dispatched to any page.
                if (!result.impl.isConsumed()) {
                    // Keep the smallest insets consumed by any child page.
                    Rect bounds = (Rect) contents;
                    bounds.left = result.getLeftInset();
                    bounds.top = result.getTopInset();
                    bounds.right = result.getRightInset();
                    bounds.bottom = result.getBottomInset();
                    int childCount = pager.getChildCount();
                    // Every child receives the same result, not the previous child's output.
                    // Example: result left 40 and children returning left 40, 0 and 40 leave
                    // bounds.left at 0.
                    for (int index = 0; index < childCount; index++) {
                        WindowInsetsWrapper childInsets = ViewInsetsHelper.dispatchApplyWindowInsets(pager.getChildAt(index), result);
                        bounds.left = Math.min(childInsets.getLeftInset(), bounds.left);
                        bounds.top = Math.min(childInsets.getTopInset(), bounds.top);
                        bounds.right = Math.min(childInsets.getRightInset(), bounds.right);
                        bounds.bottom = Math.min(childInsets.getBottomInset(), bounds.bottom);
                    }
                    int left = bounds.left;
                    int top = bounds.top;
                    int right = bounds.right;
                    int bottom = bounds.bottom;
                    // The builder matching the running SDK level is created from result, and only
                    // its system window insets are set, to the minima.
                    int sdk = Build.VERSION.SDK_INT;
                    InsetsBuilder builder;
                    if (sdk >= 34) {
                        builder = new InsetsBuilderApi34(result);
                    } else if (sdk >= 30) {
                        builder = new InsetsBuilderApi30(result);
                    } else if (sdk >= 29) {
                        builder = new InsetsBuilderApi29(result);
                    } else {
                        builder = new InsetsBuilderLegacy(result);
                    }
                    builder.setSystemWindowInsets(InsetValues.of(left, top, right, bottom));
                    result = builder.build();
                }
                return result;
            default:
                // New padding is computed from the saved padding plus the current inset, not from
                // the view's current padding, so repeated dispatches do not add the inset twice.
                SheetInsetsState sheetState = (SheetInsetsState) contents;
                RelativePadding initialPadding = (RelativePadding) state;
                int start = initialPadding.start;
                int end = initialPadding.end;
                int initialBottom = initialPadding.bottom;
                InsetsImpl impl = insets.impl;
                // The insets from mask 519 feed the top inset, the side padding and the margins;
                // the insets from mask 32 supply only the gesture bottom inset.
                InsetValues systemBars = impl.getInsets(519);
                InsetValues gestures = impl.getInsets(32);
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetState.behavior;
                int insetTop = systemBars.top;
                int insetRight = systemBars.right;
                int insetLeft = systemBars.left;
                // topInset is written on every dispatch, whatever the padding and margin flags
                // are.
                bottomSheetBehavior.topInset = insetTop;
                int layoutDirection = view.getLayoutDirection();
                // When layout direction is 1 the saved start and end swap sides. Example: start
                // 16, end 8, RTL and insetLeft 24 give a left padding of 8 + 24 = 32.
                boolean isRtl = layoutDirection == 1;
                int paddingBottom = view.getPaddingBottom();
                int paddingLeft = view.getPaddingLeft();
                int paddingRight = view.getPaddingRight();
                boolean padBottom = bottomSheetBehavior.paddingBottomFromInsets;
                if (padBottom) {
                    // Bottom padding uses insets.getBottomInset(), not the system bars' bottom
                    // value, and it also stores that value in behavior.bottomInset, but only when
                    // this flag is set.
                    paddingBottom = (bottomSheetBehavior.bottomInset = insets.getBottomInset()) + initialBottom;
                }
                if (bottomSheetBehavior.paddingLeftFromInsets) {
                    paddingLeft = (isRtl ? end : start) + insetLeft;
                }
                if (bottomSheetBehavior.paddingRightFromInsets) {
                    paddingRight = (isRtl ? start : end) + insetRight;
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // setLayoutParams runs only when a margin flag is set and the value differs, so
                // unchanged margins cause no layout-param update.
                boolean marginChanged = false;
                if (bottomSheetBehavior.marginLeftFromInsets && layoutParams.leftMargin != insetLeft) {
                    layoutParams.leftMargin = insetLeft;
                    marginChanged = true;
                }
                if (bottomSheetBehavior.marginRightFromInsets && layoutParams.rightMargin != insetRight) {
                    layoutParams.rightMargin = insetRight;
                    marginChanged = true;
                }
                if (bottomSheetBehavior.marginTopFromInsets && layoutParams.topMargin != systemBars.top) {
                    layoutParams.topMargin = systemBars.top;
                    marginChanged = true;
                }
                if (marginChanged) {
                    view.setLayoutParams(layoutParams);
                }
                // Top padding is kept; only left, right and bottom come from the insets.
                view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
                boolean handleGestures = sheetState.handleGestureInsets;
                if (handleGestures) {
                    bottomSheetBehavior.gestureBottomInset = gestures.bottom;
                }
                // onInsetsChanged() runs only when the bottom inset or the gesture inset was
                // written to the behavior.
                if (padBottom || handleGestures) {
                    bottomSheetBehavior.onInsetsChanged();
                }
                return insets;
        }
    }

    /**
     * Does for text what buildSpacer does for spacers. It rejects a dynamic text with no layout
     * value, and otherwise builds a kind 8 node that shares this node's Fingerprint.
     */
    public ComponentNode withText() {
        MessageBuilder messageBuilder = (ComponentBuilder) contents;
        StringPropProto text = ((ChildrenWriter) messageBuilder.instance).getText();
        if (text.hasDynamicValue() && !text.hasValueForLayout()) {
            ErrorLogger.fail("text with dynamic value requires layoutConstraintsForDynamicText to be present.");
            return null;
        }
        return new ComponentNode((ChildrenWriter) messageBuilder.build(), 8, (Fingerprint) state);
    }

    /**
     * Resets every slot to -1, the empty marker that ensureCapacity and the shift methods also
     * write, while keeping the array length, and drops the span list.
     */
    public void clear() {
        int[] data = (int[]) contents;
        if (data != null) {
            Arrays.fill(data, -1);
        }
        this.state = null;
    }

    /**
     * Makes index position addressable. The first allocation has max(position, 10) + 1 slots, so
     * position 3 gives 11. Growth doubles the current length until it exceeds position: length 11
     * and position 30 give 22, then 44. Old values are copied and new slots are set to -1.
     */
    public void ensureCapacity(int position) {
        int[] data = (int[]) contents;
        if (data == null) {
            int[] newData = new int[Math.max(position, 10) + 1];
            this.contents = newData;
            Arrays.fill(newData, -1);
        } else if (position >= data.length) {
            int length = data.length;
            while (length <= position) {
                length *= 2;
            }
            int[] grown = new int[length];
            this.contents = grown;
            System.arraycopy(data, 0, grown, 0, data.length);
            // contents now refers to the grown array, so it is read again rather than reusing
            // data.
            int[] current = (int[]) this.contents;
            Arrays.fill(current, data.length, current.length, -1);
        }
    }

    /**
     * Walks child indexes from from toward to, with to excluded, one step at a time in either
     * direction. It returns the first child matching preferredFlags at once, otherwise the last
     * child matching acceptableFlags, otherwise null. A flags value of 0 skips that test.
     */
    public View findFocusableView(int from, int to, int preferredFlags, int acceptableFlags) {
        BoundFlags boundFlags = (BoundFlags) state;
        BoundsCallback callback = (BoundsCallback) contents;
        int parentStart = callback.getParentStart();
        int parentEnd = callback.getParentEnd();
        int step = to > from ? 1 : -1;
        View view = null;
        while (from != to) {
            View child = callback.kind != 0 ? callback.host.getChildAt(from) : callback.host.getChildAt(from);
            int childStart = callback.getChildStart(child);
            int childEnd = callback.getChildEnd(child);
            // The shared BoundFlags must hold this child's bounds before matches() runs, because
            // each iteration overwrites them.
            boundFlags.parentStart = parentStart;
            boundFlags.parentEnd = parentEnd;
            boundFlags.childStart = childStart;
            boundFlags.childEnd = childEnd;
            if (preferredFlags != 0) {
                boundFlags.flags = preferredFlags;
                if (boundFlags.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                boundFlags.flags = acceptableFlags;
                if (boundFlags.matches()) {
                    // There is no early return here, so a later acceptable child replaces an
                    // earlier one: children at 2 and 5 both acceptable yields the child at 5 when
                    // walking upward.
                    view = child;
                }
            }
            from += step;
        }
        return view;
    }

    /**
     * Tests one view against the fixed flag mask 24579 instead of caller-supplied flags, using the
     * same shared BoundFlags as findFocusableView.
     */
    public boolean matchesView(View view) {
        BoundFlags boundFlags = (BoundFlags) state;
        BoundsCallback callback = (BoundsCallback) contents;
        int parentStart = callback.getParentStart();
        int parentEnd = callback.getParentEnd();
        int childStart = callback.getChildStart(view);
        int childEnd = callback.getChildEnd(view);
        boundFlags.parentStart = parentStart;
        boundFlags.parentEnd = parentEnd;
        boundFlags.childStart = childStart;
        boundFlags.childEnd = childEnd;
        boundFlags.flags = 24579;
        return boundFlags.matches();
    }

    /**
     * Opens itemCount slots at position and moves later entries up by itemCount, and spans at or
     * after position move with them. Example: position 2 and count 3 move entry 2 to 5 and set
     * slots 2–4 to -1. It does nothing when the array is null or position is past its end.
     */
    public void shiftRangesForInsert(int position, int itemCount) {
        int[] data = (int[]) contents;
        if (data != null && position < data.length) {
            int end = position + itemCount;
            ensureCapacity(end);
            int[] current = (int[]) contents;
            // The copy length is the array length minus position minus itemCount, so the last
            // itemCount entries fall off the end instead of growing the array.
            System.arraycopy(current, position, current, end, (current.length - position) - itemCount);
            Arrays.fill((int[]) contents, position, end, -1);
            ArrayList spanItems = (ArrayList) state;
            if (spanItems == null) {
                return;
            }
            for (int index = spanItems.size() - 1; index >= 0; index--) {
                SpanItem item = (SpanItem) ((ArrayList) state).get(index);
                int itemPosition = item.position;
                if (itemPosition >= position) {
                    item.position = itemPosition + itemCount;
                }
            }
        }
    }

    public void shiftRangesForRemove(int position, int itemCount) {
        int[] data = (int[]) contents;
        // Closes itemCount slots at position. Example: position 2 and count 3 move entries from 5
        // down to 2, and the last 3 slots become -1. Spans in positions 2–4 are deleted, and spans
        // at 5 or later move down by 3.
        if (data != null && position < data.length) {
            int end = position + itemCount;
            ensureCapacity(end);
            int[] current = (int[]) contents;
            System.arraycopy(current, end, current, position, (current.length - position) - itemCount);
            int[] resized = (int[]) contents;
            Arrays.fill(resized, resized.length - itemCount, resized.length, -1);
            ArrayList spanItems = (ArrayList) state;
            if (spanItems == null) {
                return;
            }
            // The loop walks backward so that remove(index) does not shift the spans still to be
            // visited.
            for (int index = spanItems.size() - 1; index >= 0; index--) {
                SpanItem item = (SpanItem) ((ArrayList) state).get(index);
                int itemPosition = item.position;
                if (itemPosition < position) {
                    continue;
                } else if (itemPosition < end) {
                    ((ArrayList) state).remove(index);
                } else {
                    item.position = itemPosition - itemCount;
                }
            }
        }
    }

    /**
     * Returns and clears bit 4 (pre info) or bit 8 (post info) for holder. It returns null when
     * there is no record or the bit is not set. Example: flags 12 and consume 4 leave 8 and keep
     * the record, then consume 8 leaves 0 and the record goes back to the pool.
     */
    public ItemInfo consumeFlags(ItemHolder holder, int flag) {
        SimpleArrayMap records = (SimpleArrayMap) contents;
        int index = records.indexOfKey(holder);
        if (index >= 0) {
            InfoRecord record = (InfoRecord) records.valueAt(index);
            if (record == null || (flag & record.flags) == 0) {
                return null;
            }
            int flags = record.flags;
            // The bit is cleared before the flag value is checked against 4 and 8.
            int remaining = flags & (~flag);
            record.flags = remaining;
            ItemInfo info;
            if (flag == 4) {
                info = record.preInfo;
            } else if (flag == 8) {
                info = record.postInfo;
            } else {
                ErrorLogger.failArgument("Must provide flag PRE or POST");
                return null;
            }
            // Only bits 4 and 8 keep a record alive: flags 9 with consume 8 leave 1, which masks
            // to 0, so the record is released. info was read beforehand, so clearing the record
            // does not affect the return value.
            if ((remaining & 12) == 0) {
                records.removeAt(index);
                record.flags = 0;
                record.preInfo = null;
                record.postInfo = null;
                InfoRecord.pool.release(record);
            }
            return info;
        }
        return null;
    }

    /**
     * Clears only bit 1 of holder's record, leaving bits 4 and 8 and the record itself in place;
     * it does nothing when holder has no record.
     */
    public void unsetPreFlag(ItemHolder holder) {
        InfoRecord record = (InfoRecord) ((SimpleArrayMap) contents).get(holder);
        if (record == null) {
            return;
        }
        record.flags &= -2;
    }

    /**
     * Removes holder from both kind 14 structures. The last slot holding that exact object in the
     * long-keyed array becomes DELETED, and garbage is set when the slot changes. Then the record
     * is cleared and returned to the pool.
     */
    public void forgetListener(ItemHolder holder) {
        LongKeyedArray changedHolders = (LongKeyedArray) state;
        for (int index = changedHolders.size() - 1; index >= 0; index--) {
            if (holder == changedHolders.valueAt(index)) {
                Object[] values = changedHolders.values;
                Object current = values[index];
                Object deleted = ArraySentinels.DELETED;
                if (current != deleted) {
                    values[index] = deleted;
                    changedHolders.garbage = true;
                }
                break;
            }
        }
        InfoRecord record = (InfoRecord) ((SimpleArrayMap) contents).remove(holder);
        if (record != null) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            InfoRecord.pool.release(record);
        }
    }

    public void setSingleLine() {
        MessageBuilder builder = IntProp.newBuilder();
        builder.copyOnWrite();
        IntProp.setValue((IntProp) builder.instance);
        // The built IntProp becomes the text's max lines, and field 4 of the Fingerprint then
        // records a hash from combineHash for that change.
        IntProp maxLines = (IntProp) builder.build();
        MessageBuilder messageBuilder = (ComponentBuilder) contents;
        messageBuilder.copyOnWrite();
        ChildrenWriter.setMaxLines((ChildrenWriter) messageBuilder.instance, maxLines);
        ((Fingerprint) state).recordPropertyUpdate(4, SonosUrlUtils.combineHash(-1360212989, 31, (0 * 31 + 1) * 31 + 1, 31, 0));
    }

    public void setOverflowEllipsis() {
        MessageBuilder builder = OverflowProp.newBuilder();
        // OverflowMode 4 is written as the text's overflow, and field 6 of the Fingerprint records
        // the change.
        OverflowMode mode = OverflowMode.forNumber(4);
        builder.copyOnWrite();
        OverflowProp.setValue((OverflowProp) builder.instance, mode);
        OverflowProp overflow = (OverflowProp) builder.build();
        MessageBuilder messageBuilder = (ComponentBuilder) contents;
        messageBuilder.copyOnWrite();
        ChildrenWriter.setOverflow((ChildrenWriter) messageBuilder.instance, overflow);
        ((Fingerprint) state).recordPropertyUpdate(6, SonosUrlUtils.combineHash(-1542057565, 31, (0 * 31 + 1) * 31 + 4, 31, 0));
    }

    public void setText(String str) {
        MessageBuilder builder = StringPropProto.newBuilder();
        builder.copyOnWrite();
        StringPropProto.setValue((StringPropProto) builder.instance, str);
        // The text's own hashCode is folded into the hash that becomes field 1 of the Fingerprint.
        // The Fingerprint is updated only on the success path, so a failed check leaves both the
        // message and the fingerprint unchanged.
        int textHash = SonosUrlUtils.combineHash(0, 31, 1, 31, str.hashCode());
        // The builder has a static value set, so this passes unless StringPropProto reports a
        // dynamic value with no static value, which goes to ErrorLogger.fail.
        if (!((StringPropProto) builder.instance).hasDynamicValue() || ((StringPropProto) builder.instance).hasValue()) {
            StringPropProto text = (StringPropProto) builder.build();
            MessageBuilder messageBuilder = (ComponentBuilder) contents;
            messageBuilder.copyOnWrite();
            ChildrenWriter.setText((ChildrenWriter) messageBuilder.instance, text);
            ((Fingerprint) state).recordPropertyUpdate(1, SonosUrlUtils.combineHash(327834307, 31, textHash, 31, 0));
            return;
        }
        ErrorLogger.fail("Static value is missing.");
    }

    public void setVerticalCenter() {
        MessageBuilder builder = VerticalAlignmentProp.newBuilder();
        // VerticalAlignment 2 is written to the row builder, and field 2 of the Fingerprint
        // records the change.
        VerticalAlignment alignment = VerticalAlignment.forNumber(2);
        builder.copyOnWrite();
        VerticalAlignmentProp.setValue((VerticalAlignmentProp) builder.instance, alignment);
        VerticalAlignmentProp alignmentProp = (VerticalAlignmentProp) builder.build();
        MessageBuilder messageBuilder = (ComponentBuilder) contents;
        messageBuilder.copyOnWrite();
        RowProto.setVerticalAlignment((RowProto) messageBuilder.instance, alignmentProp);
        ((Fingerprint) state).recordPropertyUpdate(2, SonosUrlUtils.combineHash(1488177384, 31, (0 * 31 + 1) * 31 + 2, 31, 0));
    }

    /**
     * Stores componentHolder's spacer dimension as the spacer size and records field 1 with the
     * aggregate value of the holder's Fingerprint. A different dimension therefore changes this
     * spacer's fingerprint.
     */
    public void setWidth(ContainerListBuilder componentHolder) {
        MessageBuilder messageBuilder = (ComponentBuilder) contents;
        SpacerDimension size = componentHolder.toSpacerDimension();
        messageBuilder.copyOnWrite();
        SpacerProto.setSize((SpacerProto) messageBuilder.instance, size);
        Fingerprint nodeState = (Fingerprint) state;
        Fingerprint holderState = (Fingerprint) componentHolder.fingerprint;
        // getClass() only forces a NullPointerException when the holder has no fingerprint, which
        // happens after the size has already been written.
        holderState.getClass();
        nodeState.recordPropertyUpdate(1, holderState.aggregateValue());
    }

    /**
     * Prints the built kinds 0, 2, 4, 6 and 8 field by field, and also kinds 9, 10 and 17. Fields
     * that are absent print as null. Builder kinds and any other kind fall back to
     * Object.toString. Kind 9 returns null if ErrorLogger.fail returns.
     */
    @Override
    public String toString() {
        int i = kind;
        if (i == 0) {
            StringBuilder sb = new StringBuilder("Box{contents=");
            // Each child proto is turned back into a wrapper object so that the list prints the
            // children's own descriptions.
            ArrayList list = new ArrayList();
            BoxProto containerWriter = (BoxProto) contents;
            Iterator it = containerWriter.getContentsList().iterator();
            while (it.hasNext()) {
                list.add(LayoutElementBuilders.fromLayoutElementProto((LayoutElementProto) it.next()));
            }
            sb.append(Collections.unmodifiableList(list));
            sb.append(", height=");
            sb.append(containerWriter.hasHeight() ? SizeFactory.fromContainerDimension(containerWriter.getHeight()) : null);
            sb.append(", width=");
            sb.append(containerWriter.hasWidth() ? SizeFactory.fromContainerDimension(containerWriter.getWidth()) : null);
            sb.append(", horizontalAlignment=");
            sb.append(containerWriter.hasHorizontalAlignment() ? new StyleValueWrapper(containerWriter.getHorizontalAlignment(), null, 24) : null);
            sb.append(", verticalAlignment=");
            sb.append(containerWriter.hasVerticalAlignment() ? new ValueWrapper(containerWriter.getVerticalAlignment(), null, 4) : null);
            sb.append(", modifiers=");
            sb.append(containerWriter.hasModifiers() ? ValueWrapper.fromModifiers(containerWriter.getModifiers()) : null);
            sb.append("}");
            return sb.toString();
        } else if (i == 2) {
            StringBuilder sb = new StringBuilder("Column{contents=");
            ArrayList list = new ArrayList();
            ColumnProto column = (ColumnProto) contents;
            Iterator it = column.getContentsList().iterator();
            while (it.hasNext()) {
                list.add(LayoutElementBuilders.fromLayoutElementProto((LayoutElementProto) it.next()));
            }
            sb.append(Collections.unmodifiableList(list));
            sb.append(", horizontalAlignment=");
            sb.append(column.hasHorizontalAlignment() ? new StyleValueWrapper(column.getHorizontalAlignment(), null, 24) : null);
            sb.append(", width=");
            sb.append(column.hasWidth() ? SizeFactory.fromContainerDimension(column.getWidth()) : null);
            sb.append(", height=");
            sb.append(column.hasHeight() ? SizeFactory.fromContainerDimension(column.getHeight()) : null);
            sb.append(", modifiers=");
            sb.append(column.hasModifiers() ? ValueWrapper.fromModifiers(column.getModifiers()) : null);
            sb.append("}");
            return sb.toString();
        } else if (i == 4) {
            StringBuilder sb = new StringBuilder("Row{contents=");
            ArrayList list = new ArrayList();
            RowProto row = (RowProto) contents;
            Iterator it = row.getContentsList().iterator();
            while (it.hasNext()) {
                list.add(LayoutElementBuilders.fromLayoutElementProto((LayoutElementProto) it.next()));
            }
            sb.append(Collections.unmodifiableList(list));
            sb.append(", verticalAlignment=");
            sb.append(row.hasVerticalAlignment() ? new ValueWrapper(row.getVerticalAlignment(), null, 4) : null);
            sb.append(", width=");
            sb.append(row.hasWidth() ? SizeFactory.fromContainerDimension(row.getWidth()) : null);
            sb.append(", height=");
            sb.append(row.hasHeight() ? SizeFactory.fromContainerDimension(row.getHeight()) : null);
            sb.append(", modifiers=");
            sb.append(row.hasModifiers() ? ValueWrapper.fromModifiers(row.getModifiers()) : null);
            sb.append("}");
            return sb.toString();
        } else if (i == 6) {
            StringBuilder sb = new StringBuilder("Spacer{width=");
            SpacerProto spacer = (SpacerProto) contents;
            sb.append(spacer.hasWidth() ? SizeFactory.fromSpacerDimension(spacer.getWidth()) : null);
            sb.append(", height=");
            sb.append(spacer.hasHeight() ? SizeFactory.fromSpacerDimension(spacer.getHeight()) : null);
            sb.append(", modifiers=");
            sb.append(spacer.hasModifiers() ? ValueWrapper.fromModifiers(spacer.getModifiers()) : null);
            sb.append("}");
            return sb.toString();
        } else if (i == 8) {
            StringBuilder sb = new StringBuilder("Text{text=");
            ChildrenWriter childrenWriter = (ChildrenWriter) contents;
            sb.append(childrenWriter.hasText() ? StateItem.fromText(childrenWriter.getText()) : null);
            sb.append(", fontStyle=");
            sb.append(childrenWriter.hasFontStyle() ? new StyleValueWrapper(childrenWriter.getFontStyle(), null, 21) : null);
            sb.append(", modifiers=");
            sb.append(childrenWriter.hasModifiers() ? ValueWrapper.fromModifiers(childrenWriter.getModifiers()) : null);
            sb.append(", maxLines=");
            sb.append(childrenWriter.hasMaxLines() ? new StateItem(17, childrenWriter.getMaxLines()) : null);
            sb.append(", multilineAlignment=");
            sb.append(childrenWriter.hasMultilineAlignment() ? new ValueWrapper(2, childrenWriter.getMultilineAlignment()) : null);
            sb.append(", overflow=");
            sb.append(childrenWriter.hasOverflow() ? new ValueWrapper(3, childrenWriter.getOverflow()) : null);
            sb.append(", lineHeight=");
            sb.append(childrenWriter.hasLineHeight() ? new ContainerListBuilder(childrenWriter.getLineHeight(), 10, null) : null);
            sb.append("}");
            return sb.toString();
        } else if (i == 9) {
            StringBuilder sb = new StringBuilder("Clickable{id=");
            ClickEventBuilder clickEventBuilder = (ClickEventBuilder) contents;
            sb.append(clickEventBuilder.getId());
            sb.append(", onClick=");
            Object onClick;
            if (clickEventBuilder.hasOnClick()) {
                ActionBuilder action = clickEventBuilder.getOnClick();
                // The action must be a launch or a load action; any other action goes to
                // ErrorLogger.fail.
                if (action.hasLaunchAction()) {
                    onClick = new ContainerListBuilder(action.getLaunchAction(), 0, null);
                } else if (action.hasLoadAction()) {
                    onClick = new ActionWrapper(8, action.getLoadAction());
                } else {
                    ErrorLogger.fail("Proto was not a recognised instance of Action");
                    return null;
                }
            } else {
                onClick = null;
            }
            sb.append(onClick);
            sb.append(", minimumClickableWidth=");
            ContainerListBuilder minimumWidth;
            if (clickEventBuilder.hasMinimumClickableWidth()) {
                minimumWidth = ContainerListBuilder.fromDimension(clickEventBuilder.getMinimumClickableWidth());
            } else {
                // Default minimum clickable size of 48.
                MessageBuilder builder = DimensionRef.newBuilder();
                Fingerprint componentBuilder2 = new Fingerprint(756413087);
                builder.copyOnWrite();
                DimensionRef.setValue((DimensionRef) builder.instance, 48.0f);
                // The 48 default is also recorded in the throwaway fingerprint as
                // Float.floatToIntBits(48.0f), which is 1111490560.
                componentBuilder2.recordPropertyUpdate(1, Float.floatToIntBits(48.0f));
                if (!((DimensionRef) builder.instance).hasDynamicValue() || ((DimensionRef) builder.instance).hasValue()) {
                    minimumWidth = new ContainerListBuilder((DimensionRef) builder.build(), 8, componentBuilder2);
                } else {
                    ErrorLogger.fail("Static value is missing.");
                    return null;
                }
            }
            sb.append(minimumWidth);
            sb.append(", minimumClickableHeight=");
            ContainerListBuilder minimumHeight;
            if (clickEventBuilder.hasMinimumClickableHeight()) {
                minimumHeight = ContainerListBuilder.fromDimension(clickEventBuilder.getMinimumClickableHeight());
            } else {
                // An absent minimum height gets the same 48 default as an absent width, built the
                // same way with its own Fingerprint.
                MessageBuilder builder2 = DimensionRef.newBuilder();
                Fingerprint componentBuilder22 = new Fingerprint(756413087);
                builder2.copyOnWrite();
                DimensionRef.setValue((DimensionRef) builder2.instance, 48.0f);
                componentBuilder22.recordPropertyUpdate(1, Float.floatToIntBits(48.0f));
                if (!((DimensionRef) builder2.instance).hasDynamicValue() || ((DimensionRef) builder2.instance).hasValue()) {
                    minimumHeight = new ContainerListBuilder((DimensionRef) builder2.build(), 8, componentBuilder22);
                } else {
                    ErrorLogger.fail("Static value is missing.");
                    return null;
                }
            }
            sb.append(minimumHeight);
            sb.append(", disableVisualFeedback=");
            // An absent disableVisualFeedback prints as true.
            sb.append(clickEventBuilder.hasDisableVisualFeedback() ? clickEventBuilder.getDisableVisualFeedback() : true);
            sb.append("}");
            return sb.toString();
        } else if (i == 10) {
            StringBuilder sb = new StringBuilder();
            MatrixValues matrix = (MatrixValues) contents;
            sb.append("[ ");
            // A null matrix prints as "[ ] null"; otherwise nine values are printed, followed by
            // the matrix object's own text.
            if (matrix != null) {
                for (int index = 0; index < 9; index++) {
                    sb.append(((MatrixValues) contents).values[index]);
                    sb.append(" ");
                }
            }
            sb.append("] ");
            sb.append(matrix);
            return sb.toString();
        } else if (i == 17) {
            return "Bounds{lower=" + ((InsetValues) contents) + " upper=" + ((InsetValues) state) + "}";
        } else {
            return super.toString();
        }
    }

    /**
     * Only kind is set here; contents and state stay null until a caller assigns them, and every
     * method that casts them needs them assigned first.
     */
    public ComponentNode(int kind, boolean marker) {
        this.kind = kind;
    }
}
