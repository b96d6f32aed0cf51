// Stand-in for the tile library's FontStyle proto message.
package unnamed;

public final class FontStyle extends ProtoMessage {
    public static final FontStyle DEFAULT_INSTANCE = new FontStyle();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void addSize(FontStyle message, SpProp value) {
        message.add(1, value);
    }

    public static void clearSize(FontStyle message) {
        message.clear(1);
    }

    public static void setColor(FontStyle message, ColorPropProto value) {
        message.set(4, value);
    }
}
