// Stand-in for the tile library's ImageResource proto message.
package unnamed;

public final class ImageResourceProto extends ProtoMessage {
    public static final ImageResourceProto DEFAULT_INSTANCE = new ImageResourceProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setAndroidResourceByResId(ImageResourceProto message, AndroidResourceByResIdProto value) {
        message.set(1, value);
    }
}
