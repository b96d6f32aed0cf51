// Stand-in for the tile library's Tile proto message.
package unnamed;

public final class Tile extends ProtoMessage {
    public static final Tile DEFAULT_INSTANCE = new Tile();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    public static final String RESOURCES_VERSION = "1";
    public static final long FRESHNESS_INTERVAL_MILLIS = 60000L;

    /**
     * Always writes "1"; the library's generated setter stores whatever version its caller passes.
     */
    public static void applyResourcesVersion(Tile message) {
        message.set(1, RESOURCES_VERSION);
    }

    public static void setTimeline(Tile message, Timeline value) {
        message.set(2, value);
    }

    public static void applyFreshnessInterval(Tile message) {
        message.set(4, FRESHNESS_INTERVAL_MILLIS);
    }

    public TileBuilder toBuilder() {
        return new TileBuilder(this);
    }
}
