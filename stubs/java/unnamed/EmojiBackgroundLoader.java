// Stand-in for emoji2's background metadata loader: the context it loads for (ControlTask case 1).
package unnamed;

import android.content.Context;

public final class EmojiBackgroundLoader {
    public Context context;
}
