// Stand-in for emoji2's font-request metadata loader: the executor it loads on, guarded by lock.
package unnamed;

import java.util.concurrent.Executor;

public abstract class FontMetadataLoader implements MetadataLoader {
    public final Object lock = new Object();
    public Executor executor;
}
