// Stand-in for the tile library's Action proto message.
package unnamed;

/**
 * Only the launch action (field 1) can be set; field 2 is only read.
 */
public final class ActionBuilder extends ProtoMessage {
    public static final ActionBuilder DEFAULT_INSTANCE = new ActionBuilder();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    // Sets the launch action.
    public static void setControl(ActionBuilder message, LaunchActionProto value) {
        message.set(1, value);
    }

    public boolean hasLaunchAction() {
        return has(1);
    }

    public LaunchActionProto getLaunchAction() {
        return (LaunchActionProto) get(1);
    }

    public boolean hasLoadAction() {
        return has(2);
    }

    public ProtoMessage getLoadAction() {
        return (ProtoMessage) get(2);
    }
}
