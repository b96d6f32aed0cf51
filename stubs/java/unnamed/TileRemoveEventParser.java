// Stand-in for the tile library's TileRemoveEvent proto parser.
package unnamed;

public final class TileRemoveEventParser {
    public static TileEventProto parse(byte[] bytes) throws DeserializationException {
        try {
            return (TileEventProto) ProtoMessage.parseFrom(bytes);
        } catch (ClassCastException e) {
            throw new DeserializationException(e);
        }
    }
}
