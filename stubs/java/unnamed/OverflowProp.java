// Stand-in for the tile library's TextOverflowProp proto message.
package unnamed;

public final class OverflowProp extends ProtoMessage {
    public static final OverflowProp DEFAULT_INSTANCE = new OverflowProp();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setValue(OverflowProp message, OverflowMode value) {
        message.set(1, value);
    }
}
