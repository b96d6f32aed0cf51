// Stand-in for the tile library's small value builders, picked by kind: 0 launch action, 8 dp, 10 sp, 11 expand, 29 box builder.
package unnamed;

/**
 * Kind 29 wraps a Box builder whose setters each also fold a field number and a value hash into
 * the Fingerprint, so build() hands out the box with its fingerprint. Other kinds hold one value
 * that the to-methods wrap into a proto.
 */
public final class ContainerListBuilder {
    public final int kind;
    public Object value;
    public Object fingerprint;

    public ContainerListBuilder(Object value, int kind, Object fingerprint) {
        this.kind = kind;
        this.value = value;
        this.fingerprint = fingerprint;
    }

    // Kind 29: a box builder; value is the Box proto builder.
    public ContainerListBuilder(int kind) {
        this.kind = kind;
        this.value = BoxProto.newBuilder();
        this.fingerprint = new Fingerprint(-2113485818);
    }

    public static ContainerListBuilder fromDimension(DimensionRef dimension) {
        return new ContainerListBuilder(dimension, 8, null);
    }

    public Fingerprint getFingerprint() {
        return (Fingerprint) fingerprint;
    }

    public Object getDynamicValue() {
        DimensionRef dimension = (DimensionRef) value;
        return dimension.hasDynamicValue() ? dimension.getDynamicValue() : null;
    }

    // Kind 11 already holds an expanded dimension; a dp becomes the linear dimension.
    public ContainerDimensionProto toContainerDimension() {
        if (kind == 11) {
            return (ContainerDimensionProto) value;
        }
        MessageBuilder builder = ContainerDimensionProto.newBuilder();
        builder.copyOnWrite();
        builder.instance.set(1, value);
        return (ContainerDimensionProto) builder.build();
    }

    public SpacerDimension toSpacerDimension() {
        MessageBuilder builder = SpacerDimension.newBuilder();
        builder.copyOnWrite();
        builder.instance.set(1, value);
        return (SpacerDimension) builder.build();
    }

    public ActionBuilder toAction() {
        MessageBuilder builder = ActionBuilder.newBuilder();
        builder.copyOnWrite();
        ActionBuilder.setControl((ActionBuilder) builder.instance, (LaunchActionProto) value);
        return (ActionBuilder) builder.build();
    }

    public void setWidth(ContainerListBuilder width) {
        MessageBuilder builder = (MessageBuilder) value;
        builder.copyOnWrite();
        BoxProto.setWidth((BoxProto) builder.instance, width.toContainerDimension());
        ((Fingerprint) fingerprint).recordPropertyUpdate(3, width.getFingerprint().aggregateValue());
    }

    public void setHeight(ContainerListBuilder height) {
        MessageBuilder builder = (MessageBuilder) value;
        builder.copyOnWrite();
        BoxProto.setHeight((BoxProto) builder.instance, height.toContainerDimension());
        ((Fingerprint) fingerprint).recordPropertyUpdate(2, height.getFingerprint().aggregateValue());
    }

    // The box's vertical alignment: 1 top, 2 centre, 3 bottom.
    public void setOrientation(int alignment) {
        MessageBuilder propBuilder = VerticalAlignmentProp.newBuilder();
        propBuilder.copyOnWrite();
        VerticalAlignmentProp.setValue((VerticalAlignmentProp) propBuilder.instance, VerticalAlignment.forNumber(alignment));
        MessageBuilder builder = (MessageBuilder) value;
        builder.copyOnWrite();
        BoxProto.setVerticalAlignment((BoxProto) builder.instance, (VerticalAlignmentProp) propBuilder.build());
        ((Fingerprint) fingerprint).recordPropertyUpdate(5, (1488177384 * 31 + (0 * 31 + 1) * 31 + alignment) * 31 + 0);
    }

    // Centres the box's children horizontally, hashed as the text column's centring is.
    public void finish() {
        MessageBuilder propBuilder = HorizontalAlignmentProp.newBuilder();
        propBuilder.copyOnWrite();
        HorizontalAlignmentProp.setValue((HorizontalAlignmentProp) propBuilder.instance, HorizontalAlignment.CENTER);
        MessageBuilder builder = (MessageBuilder) value;
        builder.copyOnWrite();
        BoxProto.setHorizontalAlignment((BoxProto) builder.instance, (HorizontalAlignmentProp) propBuilder.build());
        ((Fingerprint) fingerprint).recordPropertyUpdate(4, 356203399);
    }

    /**
     * Each child's fingerprint is folded in after its proto is added, so the hash follows call
     * order.
     */
    public void addContent(ComponentNode node) {
        MessageBuilder builder = (MessageBuilder) value;
        builder.copyOnWrite();
        BoxProto.addContents((BoxProto) builder.instance, node.build());
        ((Fingerprint) fingerprint).addChildNode(node.getState());
    }

    public ComponentNode build() {
        return new ComponentNode(((MessageBuilder) value).build(), 0, fingerprint);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
