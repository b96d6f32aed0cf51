// Stand-in for the tile library's SpacerDimension proto message.
package unnamed;

public final class SpacerDimension extends ProtoMessage {
    public static final SpacerDimension DEFAULT_INSTANCE = new SpacerDimension();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public DimensionRef getDimension() {
        return has(1) ? (DimensionRef) get(1) : DimensionRef.DEFAULT_INSTANCE;
    }
}
