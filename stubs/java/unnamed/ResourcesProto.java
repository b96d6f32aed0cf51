// Stand-in for the tile library's Resources (version 1, id_to_image 2) proto message.
package unnamed;

public final class ResourcesProto extends ProtoMessage {
    public static final ResourcesProto DEFAULT_INSTANCE = new ResourcesProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setVersion(ResourcesProto message, String value) {
        message.set(1, value);
    }

    public static java.util.Map<String, Object> getMutableIdToImage(ResourcesProto message) {
        return message.mutableMap(2);
    }
}
