/*
 * Callback that receives a track's title, artist and album art URL.
 */
package unnamed;

public interface TrackMetadataCallback {
    void onTrackMetadata(String title, String artist, String albumArtUrl);
}
