// Stand-in for the tile library's Modifiers proto message.
package unnamed;

public final class Modifiers extends ProtoMessage {
    public static final Modifiers DEFAULT_INSTANCE = new Modifiers();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setClickable(Modifiers message, ClickEventBuilder value) {
        message.set(1, value);
    }

    public static void setPadding(Modifiers message, Padding value) {
        message.set(3, value);
    }

    public static void setBackground(Modifiers message, BackgroundProto value) {
        message.set(5, value);
    }
}
