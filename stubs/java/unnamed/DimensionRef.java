// Stand-in for the tile library's DpProp proto message.
package unnamed;

/**
 * Sets the dp value in field 1; fields 2 and 3 are only read.
 */
public final class DimensionRef extends ProtoMessage {
    public static final DimensionRef DEFAULT_INSTANCE = new DimensionRef();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setValue(DimensionRef message, float value) {
        message.set(1, value);
    }

    public boolean hasValue() {
        return has(1);
    }

    public boolean hasDynamicValue() {
        return has(2);
    }

    public ProtoMessage getDynamicValue() {
        return (ProtoMessage) get(2);
    }

    public boolean hasValueForLayout() {
        return has(3);
    }
}
