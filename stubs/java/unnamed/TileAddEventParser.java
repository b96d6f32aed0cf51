// Stand-in for the tile library's TileAddEvent proto parser.
package unnamed;

public final class TileAddEventParser {
    public static TileEventProto parse(byte[] bytes) throws DeserializationException {
        try {
            return (TileEventProto) ProtoMessage.parseFrom(bytes);
        } catch (ClassCastException e) {
            throw new DeserializationException(e);
        }
    }
}
