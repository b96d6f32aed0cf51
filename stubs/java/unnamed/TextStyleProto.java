// Stand-in for the tile library's AndroidTextStyle proto message.
package unnamed;

public final class TextStyleProto extends ProtoMessage {
    public static final TextStyleProto DEFAULT_INSTANCE = new TextStyleProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    // Text is laid out without the font padding unless told otherwise.
    public static void applyDefaults(TextStyleProto message) {
        message.set(1, true);
    }
}
