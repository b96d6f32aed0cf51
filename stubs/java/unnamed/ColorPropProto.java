// Stand-in for the tile library's ColorProp proto message.
package unnamed;

/**
 * Sets ARGB in field 1; field 2 is only tested.
 */
public final class ColorPropProto extends ProtoMessage {
    public static final ColorPropProto DEFAULT_INSTANCE = new ColorPropProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setArgb(ColorPropProto message, int value) {
        message.set(1, value);
    }

    public boolean hasArgb() {
        return has(1);
    }

    public boolean hasDynamicValue() {
        return has(2);
    }
}
