// Stand-in for the tile library's ColorProp proto message.
package unnamed;

public final class ColorBuilder extends ProtoMessage {
    public static final ColorBuilder DEFAULT_INSTANCE = new ColorBuilder();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setArgb(ColorBuilder message, int value) {
        message.set(1, value);
    }

    public boolean hasArgb() {
        return has(1);
    }

    public boolean hasDynamicValue() {
        return has(2);
    }
}
