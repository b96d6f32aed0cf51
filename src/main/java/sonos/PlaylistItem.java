/*
 * Reads a playlist from JSON the same way a favourite is read, but returns the PlaylistItem
 * subtype.
 */
package sonos;

import org.json.JSONObject;

import unnamed.FavoriteItem;

/** A saved playlist; it plays through ControlTask's favourite branch. */
public final class PlaylistItem extends FavoriteItem {
    public static PlaylistItem fromJson(JSONObject json) {
        return read(new PlaylistItem(), json);
    }
}
