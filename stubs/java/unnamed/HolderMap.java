// Stand-in for RecyclerView's ViewInfoStore layout-holder map, over androidx.collection's SimpleArrayMap.
package unnamed;

import androidx.collection.SimpleArrayMap;

public final class HolderMap extends SimpleArrayMap {
    public HolderMap(int capacity) {
        super(capacity);
    }
}
