// Stand-in for the tile library's Text proto message.
package unnamed;

/**
 * Text, font style, modifiers, max lines, overflow and text style can be set (fields 1 to 4, 6 and
 * 8); multiline alignment (5) and line height (7) are only read.
 */
public final class ChildrenWriter extends ProtoMessage {
    public static final ChildrenWriter DEFAULT_INSTANCE = new ChildrenWriter();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setText(ChildrenWriter message, StringPropProto value) {
        message.set(1, value);
    }

    public static void setFontStyle(ChildrenWriter message, FontStyle value) {
        message.set(2, value);
    }

    public static void setModifiers(ChildrenWriter message, Modifiers value) {
        message.set(3, value);
    }

    public static void setMaxLines(ChildrenWriter message, IntProp value) {
        message.set(4, value);
    }

    public static void setOverflow(ChildrenWriter message, OverflowProp value) {
        message.set(6, value);
    }

    public static void setTextStyle(ChildrenWriter message, TextStyleProto value) {
        message.set(8, value);
    }

    public boolean hasText() {
        return has(1);
    }

    public StringPropProto getText() {
        return has(1) ? (StringPropProto) get(1) : StringPropProto.DEFAULT_INSTANCE;
    }

    public boolean hasFontStyle() {
        return has(2);
    }

    public FontStyle getFontStyle() {
        return (FontStyle) get(2);
    }

    public boolean hasModifiers() {
        return has(3);
    }

    public Modifiers getModifiers() {
        return (Modifiers) get(3);
    }

    public boolean hasMaxLines() {
        return has(4);
    }

    public IntProp getMaxLines() {
        return (IntProp) get(4);
    }

    public boolean hasMultilineAlignment() {
        return has(5);
    }

    public ProtoMessage getMultilineAlignment() {
        return (ProtoMessage) get(5);
    }

    public boolean hasOverflow() {
        return has(6);
    }

    public OverflowProp getOverflow() {
        return (OverflowProp) get(6);
    }

    public boolean hasLineHeight() {
        return has(7);
    }

    public SpProp getLineHeight() {
        return (SpProp) get(7);
    }
}
