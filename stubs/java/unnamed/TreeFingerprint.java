// Stand-in for the tile library's TreeFingerprint proto message.
package unnamed;

public final class TreeFingerprint extends ProtoMessage {
    public static final TreeFingerprint DEFAULT_INSTANCE = new TreeFingerprint();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setRoot(TreeFingerprint message, NodeFingerprint value) {
        message.set(1, value);
    }
}
