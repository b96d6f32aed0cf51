// Stand-in for the tile library's ImageDimension proto message.
package unnamed;

public final class ImageDimensionProto extends ProtoMessage {
    public static final ImageDimensionProto DEFAULT_INSTANCE = new ImageDimensionProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setLinearDimension(ImageDimensionProto message, DimensionRef value) {
        message.set(1, value);
    }
}
