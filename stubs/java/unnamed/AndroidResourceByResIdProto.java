// Stand-in for the tile library's AndroidImageResourceByResId proto message.
package unnamed;

/**
 * Only field 1, the resource id, can be set.
 */
public final class AndroidResourceByResIdProto extends ProtoMessage {
    public static final AndroidResourceByResIdProto DEFAULT_INSTANCE = new AndroidResourceByResIdProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setResourceId(AndroidResourceByResIdProto message, int value) {
        message.set(1, value);
    }
}
