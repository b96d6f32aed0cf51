// Stand-in for the tile library's Layout proto message.
package unnamed;

public final class Layout extends ProtoMessage {
    public static final Layout DEFAULT_INSTANCE = new Layout();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setRoot(Layout message, LayoutElementProto value) {
        message.set(1, value);
    }

    public static void setFingerprint(Layout message, TreeFingerprint value) {
        message.set(1000, value);
    }
}
