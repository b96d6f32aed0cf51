// Stand-in for the tile library's ProtoParseException: bytes that do not read back as a proto message.
package unnamed;

import java.io.IOException;

public final class DeserializationException extends IOException {
    public DeserializationException(Throwable cause) {
        super(cause);
    }
}
