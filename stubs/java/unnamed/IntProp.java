// Stand-in for the tile library's Int32Prop (max lines) proto message.
package unnamed;

public final class IntProp extends ProtoMessage {
    public static final IntProp DEFAULT_INSTANCE = new IntProp();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    // A single line.
    public static void setValue(IntProp message) {
        // Always stores 1, while the library's setter takes the value to store.
        message.set(1, 1);
    }
}
