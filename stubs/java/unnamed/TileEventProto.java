// Stand-in for the tile library's tile add/enter/leave/remove event (tile_id 1) proto message.
package unnamed;

public final class TileEventProto extends ProtoMessage {
    public static final TileEventProto DEFAULT_INSTANCE = new TileEventProto();

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder(DEFAULT_INSTANCE);
    }

    // The event handed to the service is the message itself.
    public Object toEvent() {
        return this;
    }
}
