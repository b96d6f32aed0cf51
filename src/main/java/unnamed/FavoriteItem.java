/*
 * Plain holder for a favourite. read is generic so that PlaylistItem can reuse the same parsing
 * and still get its own type back.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One favourite of the speaker: its title, URI and DIDL metadata.
 */
public class FavoriteItem {
    public String name;
    public String uri;
    public String metadata;

    public static FavoriteItem fromJson(JSONObject json) {
        return read(new FavoriteItem(), json);
    }

    /** Fills item from the JSON keys name, uri and metadata (missing ones give ""). */
    public static <T extends FavoriteItem> T read(T item, JSONObject json) {
        // optString gives "" for a missing key, so after read a field is empty rather than null
        // when its key is absent.
        item.name = json.optString("name");
        item.uri = json.optString("uri");
        item.metadata = json.optString("metadata");
        return item;
    }
}
