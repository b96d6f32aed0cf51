// Stand-in for the tile library's AndroidActivity proto message.
package unnamed;

/**
 * Package, class and extras sit in fields 1 to 3, with no getters.
 */
public final class AndroidActivityProto extends ProtoMessage {
    public static final AndroidActivityProto DEFAULT_INSTANCE = new AndroidActivityProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setPackageName(AndroidActivityProto message, String value) {
        message.set(1, value);
    }

    public static void setClassName(AndroidActivityProto message, String value) {
        message.set(2, value);
    }

    public static java.util.Map<String, Object> getMutableExtras(AndroidActivityProto message) {
        return message.mutableMap(3);
    }
}
