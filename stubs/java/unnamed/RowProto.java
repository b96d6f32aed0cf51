// Stand-in for the tile library's Row proto message.
package unnamed;

public final class RowProto extends ProtoMessage {
    public static final RowProto DEFAULT_INSTANCE = new RowProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    // The child comes first here, the row second.
    public static void addContents(LayoutElementProto value, RowProto message) {
        message.add(1, value);
    }

    public static void setVerticalAlignment(RowProto message, VerticalAlignmentProp value) {
        message.set(2, value);
    }

    public java.util.List<Object> getContentsList() {
        return list(1);
    }

    public boolean hasVerticalAlignment() {
        return has(2);
    }

    /**
     * Gives null when unset, unlike a protobuf getter, which returns the default instance; the
     * width, height and modifiers getters below do the same.
     */
    public VerticalAlignmentProp getVerticalAlignment() {
        return (VerticalAlignmentProp) get(2);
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
