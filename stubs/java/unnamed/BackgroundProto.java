// Stand-in for the tile library's Background proto message.
package unnamed;

/**
 * Colour and corner go in fields 1 and 2, with no getters.
 */
public final class BackgroundProto extends ProtoMessage {
    public static final BackgroundProto DEFAULT_INSTANCE = new BackgroundProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setColor(BackgroundProto message, ColorPropProto value) {
        message.set(1, value);
    }

    public static void setCorner(BackgroundProto message, CornerProto value) {
        message.set(2, value);
    }
}
