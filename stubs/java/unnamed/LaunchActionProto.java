// Stand-in for the tile library's LaunchAction proto message.
package unnamed;

public final class LaunchActionProto extends ProtoMessage {
    public static final LaunchActionProto DEFAULT_INSTANCE = new LaunchActionProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setAndroidActivity(LaunchActionProto message, AndroidActivityProto value) {
        message.set(1, value);
    }
}
