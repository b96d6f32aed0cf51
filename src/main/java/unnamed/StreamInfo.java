/*
 * Immutable pair holding a stream's parsed title and artist, as built by
 * TextSupport.parseStreamContent.
 */
package unnamed;

/**
 * Title and artist read from a radio stream's text; both are never null.
 */
public final class StreamInfo {
    public final Object title;
    public final Object artist;

    public StreamInfo(Object title, Object artist) {
        this.title = title;
        this.artist = artist;
    }
}
