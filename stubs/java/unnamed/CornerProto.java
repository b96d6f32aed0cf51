// Stand-in for the tile library's Corner proto message.
package unnamed;

public final class CornerProto extends ProtoMessage {
    public static final CornerProto DEFAULT_INSTANCE = new CornerProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setRadius(CornerProto message, DimensionRef value) {
        message.set(1, value);
    }
}
