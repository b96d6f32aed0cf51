/*
 * Holds the typeface callback shape and the parser that splits a radio stream's text into a title
 * and an artist.
 */
package unnamed;

public abstract class TextSupport {

    /**
     * Font-callback shape: receives a loaded typeface (BackgroundTask case 8).
     */
    public abstract void applyTypeface(android.graphics.Typeface typeface);

    /**
     * Reads "TYPE=SNG|TITLE t|ARTIST a|...", else "Artist - Title", else the whole text as title.
     * Values are trimmed and never null.
     */
    public static StreamInfo parseStreamContent(String content) {
        String text = content != null ? content.trim() : "";
        // Tagged form: "TYPE=SNG|TITLE Blue|ARTIST Red" gives title "Blue" and artist "Red". A
        // missing tag leaves that field as "".
        if (text.startsWith("TYPE=")) {
            String title = "";
            String artist = "";
            for (String part : text.split("\\|")) {
                if (part.startsWith("TITLE ")) {
                    title = part.substring(6).trim();
                } else if (part.startsWith("ARTIST ")) {
                    artist = part.substring(7).trim();
                }
            }
            return new StreamInfo(title, artist);
        }
        // Only the first " - " splits, so "A - B - C" gives artist "A" and title "B - C".
        int split = text.indexOf(" - ");
        if (split >= 0) {
            return new StreamInfo(text.substring(split + 3).trim(), text.substring(0, split).trim());
        }
        return new StreamInfo(text, "");
    }
}
