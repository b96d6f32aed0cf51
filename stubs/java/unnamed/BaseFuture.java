// Stand-in for the concurrent-futures library's AbstractResolvableFuture: one value, set once, then listeners run.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public abstract class BaseFuture implements PendingRequest {
    public static final AtomicHelper atomicHelper = new AtomicHelper();

    public Object value;
    public final List<Runnable> listeners = new ArrayList<>();
    public final List<Executor> executors = new ArrayList<>();

    /**
     * Waits with no timeout and recognises only ErrorResult, unlike AbstractResolvableFuture,
     * whose get() also throws CancellationException for a cancelled future.
     */
    @Override
    public Object get() throws InterruptedException, ExecutionException {
        Object result;
        synchronized (this) {
            while (value == null) {
                wait();
            }
            result = value;
        }
        if (result instanceof ErrorResult) {
            throw new ExecutionException(((ErrorResult) result).exception);
        }
        return result;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (value == null) {
                listeners.add(listener);
                executors.add(executor);
                return;
            }
        }
        executor.execute(listener);
    }

    // Wakes the waiting get() calls and runs the listeners added so far.
    public static void complete(BaseFuture future) {
        List<Runnable> runnables;
        List<Executor> runOn;
        synchronized (future) {
            future.notifyAll();
            runnables = new ArrayList<>(future.listeners);
            runOn = new ArrayList<>(future.executors);
            future.listeners.clear();
            future.executors.clear();
        }
        for (int index = 0; index < runnables.size(); index++) {
            runOn.get(index).execute(runnables.get(index));
        }
    }

    public static final class AtomicHelper {
        public boolean casValue(BaseFuture future, Object expect, Object update) {
            synchronized (future) {
                if (future.value != expect) {
                    return false;
                }
                future.value = update;
                return true;
            }
        }
    }
}
