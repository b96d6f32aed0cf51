// Stand-in for the tile library's Column proto message.
package unnamed;

/**
 * Contents (1) and horizontal alignment (2) can be set; width, height and modifiers (3 to 5) are
 * only read.
 */
public final class ColumnProto extends ProtoMessage {
    public static final ColumnProto DEFAULT_INSTANCE = new ColumnProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void addContents(ColumnProto message, LayoutElementProto value) {
        message.add(1, value);
    }

    public static void setHorizontalAlignment(ColumnProto message, HorizontalAlignmentProp value) {
        message.set(2, value);
    }

    public java.util.List<Object> getContentsList() {
        return list(1);
    }

    public boolean hasHorizontalAlignment() {
        return has(2);
    }

    public HorizontalAlignmentProp getHorizontalAlignment() {
        return (HorizontalAlignmentProp) get(2);
    }

    public boolean hasWidth() {
        return has(3);
    }

    public ContainerDimensionProto getWidth() {
        return (ContainerDimensionProto) get(3);
    }

    public boolean hasHeight() {
        return has(4);
    }

    public ContainerDimensionProto getHeight() {
        return (ContainerDimensionProto) get(4);
    }

    public boolean hasModifiers() {
        return has(5);
    }

    public Modifiers getModifiers() {
        return (Modifiers) get(5);
    }
}
