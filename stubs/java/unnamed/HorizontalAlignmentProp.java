// Stand-in for the tile library's HorizontalAlignmentProp proto message.
package unnamed;

public final class HorizontalAlignmentProp extends ProtoMessage {
    public static final HorizontalAlignmentProp DEFAULT_INSTANCE = new HorizontalAlignmentProp();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setValue(HorizontalAlignmentProp message, HorizontalAlignment value) {
        message.set(1, value);
    }
}
