// Stand-in for the tile library's ContainerDimension (linear 1, expanded 2) proto message.
package unnamed;

public final class ContainerDimensionProto extends ProtoMessage {
    public static final ContainerDimensionProto DEFAULT_INSTANCE = new ContainerDimensionProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }
}
