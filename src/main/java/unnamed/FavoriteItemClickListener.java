/*
 * Looks up the tapped favourite by position and runs a kind-5 ControlTask on UpnpUtils.executor,
 * off the UI thread. The task's done callback finishes the activity on the UI thread.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.telbenor.wearsonoscontrol.FavoritesActivity;

/**
 * A tap on a favourite plays it through ControlTask's favourite branch, then closes the list.
 */
public final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    public final FavoritesActivity activity;

    public FavoriteItemClickListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes favorites directly, so that list must be in the same order as the
        // adapter's rows.
        FavoriteItem item = (FavoriteItem) activity.favorites.get(position);
        PlaybackCallback done = () -> activity.runOnUiThread(activity::finish);
        UpnpUtils.executor.execute(new ControlTask(item, done, activity.speakerIp, 5));
    }
}
