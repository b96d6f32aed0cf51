// Stand-in for the tile library's Timeline proto message.
package unnamed;

public final class Timeline extends ProtoMessage {
    public static final Timeline DEFAULT_INSTANCE = new Timeline();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static void addTimelineEntry(Timeline message, TimelineEntry value) {
        message.add(1, value);
    }
}
