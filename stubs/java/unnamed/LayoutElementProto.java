// Stand-in for the tile library's LayoutElement (one of column 1, row 2, box 3, spacer 4, text 5, image 6) proto message.
package unnamed;

public final class LayoutElementProto extends ProtoMessage {
    public static final LayoutElementProto DEFAULT_INSTANCE = new LayoutElementProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    // The element holds one kind only, so setting one clears the others.
    void setElement(int number, Object value) {
        for (int other = 1; other <= 6; other++) {
            clear(other);
        }
        set(number, value);
    }

    public static void setColumn(ColumnProto value, LayoutElementProto message) {
        message.setElement(1, value);
    }

    public static void setRow(LayoutElementProto message, RowProto value) {
        message.setElement(2, value);
    }

    public static void setBox(BoxProto value, LayoutElementProto message) {
        message.setElement(3, value);
    }

    public static void setSpacer(LayoutElementProto message, SpacerProto value) {
        message.setElement(4, value);
    }

    public static void setText(LayoutElementProto message, ChildrenWriter value) {
        message.setElement(5, value);
    }

    public static void setImage(LayoutElementProto message, ImageProto value) {
        message.setElement(6, value);
    }
}
