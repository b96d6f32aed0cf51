// Stand-in for the tile library's Spacer proto message.
package unnamed;

public final class SpacerProto extends ProtoMessage {
    public static final SpacerProto DEFAULT_INSTANCE = new SpacerProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    // Sets the width.
    public static void setSize(SpacerProto message, SpacerDimension value) {
        message.set(1, value);
    }

    public static void setHeight(SpacerProto message, SpacerDimension value) {
        message.set(2, value);
    }

    public boolean hasWidth() {
        return has(1);
    }

    public SpacerDimension getWidth() {
        return has(1) ? (SpacerDimension) get(1) : SpacerDimension.DEFAULT_INSTANCE;
    }

    public boolean hasHeight() {
        return has(2);
    }

    public SpacerDimension getHeight() {
        return has(2) ? (SpacerDimension) get(2) : SpacerDimension.DEFAULT_INSTANCE;
    }

    public boolean hasModifiers() {
        return has(3);
    }

    /**
     * Gives null when unset, unlike a protobuf getter, which returns the default Modifiers.
     */
    public Modifiers getModifiers() {
        return (Modifiers) get(3);
    }
}
