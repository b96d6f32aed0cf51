// Stand-in for the tile library's AndroidStringExtra proto message.
package unnamed;

public final class StringExtraProto extends ProtoMessage {
    public static final StringExtraProto DEFAULT_INSTANCE = new StringExtraProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setValue(StringExtraProto message, String value) {
        message.set(1, value);
    }
}
