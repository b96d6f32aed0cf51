// Stand-in for Guava's ListenableFuture, as the tile service returns its tile and resources through it.
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public interface PendingRequest {
    Object get() throws InterruptedException, ExecutionException;

    void addListener(Runnable listener, Executor executor);
}
