package sonos;

import org.json.JSONObject;

import unnamed.FavoriteItem;

/** A saved playlist; it plays through ControlTask's favourite branch. */
public final class PlaylistItem extends FavoriteItem {
    public static PlaylistItem fromJson(JSONObject json) {
        PlaylistItem item = new PlaylistItem();
        item.name = json.optString("name");
        item.uri = json.optString("uri");
        item.metadata = json.optString("metadata");
        return item;
    }
}
