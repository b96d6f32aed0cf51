// Stand-in for the tile library's TileEnterEvent proto parser.
package unnamed;

public final class TileEnterEventParser {
    public static TileEventProto parse(byte[] bytes) throws DeserializationException {
        try {
            return (TileEventProto) ProtoMessage.parseFrom(bytes);
        } catch (ClassCastException e) {
            throw new DeserializationException(e);
        }
    }
}
