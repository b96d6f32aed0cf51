/*
 * runOnUiThread lets run be called from any thread and still update the tiles and finish on the UI
 * thread; kind is stored but unused.
 */
package unnamed;

import org.telbenor.wearsonoscontrol.TileToggleActivity;

/**
 * Kind 14: once a tile command succeeded, refreshes the tiles and closes TileToggleActivity.
 */
public final class ResultCallback implements Runnable {
    public final int kind;
    public final TileToggleActivity activity;

    public ResultCallback(int kind, TileToggleActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(activity::updateTilesAndFinish);
    }
}
