// Stand-in for emoji2's background loader callback: hands a failure on, then stops the loader's executor.
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class LoadCallbackWrapper extends EmojiLoadCallback {
    public final EmojiLoadCallback callback;
    public final ThreadPoolExecutor executor;

    public LoadCallbackWrapper(EmojiLoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoadFailed(Throwable throwable) {
        callback.onLoadFailed(throwable);
        // Skipped when the callback throws, while emoji2 shuts the executor down in a finally
        // block.
        executor.shutdown();
    }
}
