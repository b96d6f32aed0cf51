// Stand-in for the tile library's SpProp proto message.
package unnamed;

public final class SpProp extends ProtoMessage {
    public static final SpProp DEFAULT_INSTANCE = new SpProp();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setValue(SpProp message, float value) {
        message.set(2, value);
    }
}
