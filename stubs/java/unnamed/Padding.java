// Stand-in for the tile library's Padding proto message.
package unnamed;

public final class Padding extends ProtoMessage {
    public static final Padding DEFAULT_INSTANCE = new Padding();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setEnd(Padding message, DimensionRef value) {
        message.set(1, value);
    }

    public static void setStart(Padding message, DimensionRef value) {
        message.set(2, value);
    }

    public static void setTop(Padding message, DimensionRef value) {
        message.set(3, value);
    }

    public static void setBottom(Padding message, DimensionRef value) {
        message.set(4, value);
    }
}
