// Stand-in for the tile library's DimensionBuilders: dp, sp and expand values with their fingerprints.
package unnamed;

public final class SizeFactory {
    public static final ContainerListBuilder EMPTY = expand();

    public static ContainerListBuilder dp(float value) {
        MessageBuilder builder = DimensionRef.newBuilder();
        Fingerprint fingerprint = new Fingerprint(756413087);
        builder.copyOnWrite();
        DimensionRef.setValue((DimensionRef) builder.instance, value);
        fingerprint.recordPropertyUpdate(1, Float.floatToIntBits(value));
        return new ContainerListBuilder(builder.build(), 8, fingerprint);
    }

    public static ContainerListBuilder sp(float value) {
        MessageBuilder builder = SpProp.newBuilder();
        Fingerprint fingerprint = new Fingerprint("SpProp".hashCode());
        builder.copyOnWrite();
        SpProp.setValue((SpProp) builder.instance, value);
        fingerprint.recordPropertyUpdate(2, Float.floatToIntBits(value));
        return new ContainerListBuilder(builder.build(), 10, fingerprint);
    }

    static ContainerListBuilder expand() {
        MessageBuilder builder = ContainerDimensionProto.newBuilder();
        builder.copyOnWrite();
        builder.instance.set(2, true);
        return new ContainerListBuilder(builder.build(), 11, new Fingerprint("ExpandedDimensionProp".hashCode()));
    }

    /**
     * Any dimension without field 1, wrapped ones included, becomes the shared expand value,
     * whereas DimensionBuilders tells wrap and expand apart and throws on neither.
     */
    public static ContainerListBuilder fromContainerDimension(ContainerDimensionProto dimension) {
        return dimension.has(1) ? new ContainerListBuilder(dimension.get(1), 8, null) : EMPTY;
    }

    public static ContainerListBuilder fromSpacerDimension(SpacerDimension dimension) {
        return new ContainerListBuilder(dimension.getDimension(), 8, null);
    }
}
