// Stand-in for the tile library's StringProp (a text or resource id) proto message.
package unnamed;

public final class StringPropProto extends ProtoMessage {
    public static final StringPropProto DEFAULT_INSTANCE = new StringPropProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setValue(StringPropProto message, String value) {
        message.set(1, value);
    }

    public boolean hasValue() {
        return has(1);
    }

    public boolean hasDynamicValue() {
        return has(2);
    }

    /**
     * Gives null when unset, unlike a protobuf getter, which returns the default instance.
     */
    public ProtoMessage getDynamicValue() {
        return (ProtoMessage) get(2);
    }

    public boolean hasValueForLayout() {
        return has(3);
    }
}
