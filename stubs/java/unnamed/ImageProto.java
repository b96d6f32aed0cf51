// Stand-in for the tile library's Image proto message.
package unnamed;

public final class ImageProto extends ProtoMessage {
    public static final ImageProto DEFAULT_INSTANCE = new ImageProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setResourceId(ImageProto message, StringPropProto value) {
        message.set(1, value);
    }

    public static void setWidth(ImageProto message, ImageDimensionProto value) {
        message.set(2, value);
    }

    public static void setHeight(ImageProto message, ImageDimensionProto value) {
        message.set(3, value);
    }
}
