// Stand-in for the tile library's TimelineEntry proto message.
package unnamed;

public final class TimelineEntry extends ProtoMessage {
    public static final TimelineEntry DEFAULT_INSTANCE = new TimelineEntry();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void setLayout(TimelineEntry message, Layout value) {
        message.set(2, value);
    }
}
