// Stand-in for the tile library's VerticalAlignmentProp proto message.
package unnamed;

public final class VerticalAlignmentProp extends ProtoMessage {
    public static final VerticalAlignmentProp DEFAULT_INSTANCE = new VerticalAlignmentProp();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setValue(VerticalAlignmentProp message, VerticalAlignment value) {
        message.set(1, value);
    }
}
