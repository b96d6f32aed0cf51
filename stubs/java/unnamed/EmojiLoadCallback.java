// Stand-in for emoji2's metadata loader callback and its default font config lookup.
package unnamed;

import android.content.Context;

public abstract class EmojiLoadCallback {
    public abstract void onLoadFailed(Throwable throwable);

    /**
     * Returns null: this app configures no emoji font provider, so there is nothing to load from.
     */
    public static EmojiFontConfig createFontConfig(Context context) {
        return null;
    }
}
