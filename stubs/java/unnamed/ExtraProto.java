// Stand-in for the tile library's AndroidExtra proto message.
package unnamed;

public final class ExtraProto extends ProtoMessage {
    public static final ExtraProto DEFAULT_INSTANCE = new ExtraProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setStringValue(ExtraProto message, StringExtraProto value) {
        message.set(1, value);
    }
}
