// Stand-in for the tile library's Box proto message.
package unnamed;

/**
 * Contents are appended to field 1, while height, width, both alignments and modifiers go in
 * fields 2 to 6, each read through a has check and a getter.
 */
public final class BoxProto extends ProtoMessage {
    public static final BoxProto DEFAULT_INSTANCE = new BoxProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void addContents(BoxProto message, LayoutElementProto value) {
        message.add(1, value);
    }

    public static void setHeight(BoxProto message, ContainerDimensionProto value) {
        message.set(2, value);
    }

    public static void setWidth(BoxProto message, ContainerDimensionProto value) {
        message.set(3, value);
    }

    public static void setHorizontalAlignment(BoxProto message, HorizontalAlignmentProp value) {
        message.set(4, value);
    }

    public static void setVerticalAlignment(BoxProto message, VerticalAlignmentProp value) {
        message.set(5, value);
    }

    public static void setModifiers(BoxProto message, Modifiers value) {
        message.set(6, value);
    }

    public java.util.List<Object> getContentsList() {
        return list(1);
    }

    public boolean hasHeight() {
        return has(2);
    }

    public ContainerDimensionProto getHeight() {
        return (ContainerDimensionProto) get(2);
    }

    public boolean hasWidth() {
        return has(3);
    }

    public ContainerDimensionProto getWidth() {
        return (ContainerDimensionProto) get(3);
    }

    public boolean hasHorizontalAlignment() {
        return has(4);
    }

    public HorizontalAlignmentProp getHorizontalAlignment() {
        return (HorizontalAlignmentProp) get(4);
    }

    public boolean hasVerticalAlignment() {
        return has(5);
    }

    public VerticalAlignmentProp getVerticalAlignment() {
        return (VerticalAlignmentProp) get(5);
    }

    public boolean hasModifiers() {
        return has(6);
    }

    public Modifiers getModifiers() {
        return (Modifiers) get(6);
    }
}
