/*
 * Runs one speaker command, picked by the tile's "extra_action" extra, against the IP saved as
 * "last_speaker_ip", and shows no layout of its own. Toggle, next, previous and both volume steps
 * go to UpnpUtils with callbacks that receive this activity. A missing extra, an unknown action or
 * no saved speaker instead refreshes both tiles and finishes at once.
 */
package org.telbenor.wearsonoscontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import unnamed.ToggleTask;
import unnamed.UpnpUtils;
import unnamed.TileUpdate;
import unnamed.ResultCallback;
import unnamed.ToggleTileUpdater;
import unnamed.VolumeTileUpdater;
import unnamed.BackgroundTask;

public class TileToggleActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String actionExtra = getIntent().getStringExtra("extra_action");
        String savedIp = getSharedPreferences("SonosPrefs", MODE_PRIVATE).getString("last_speaker_ip", "");

        if (actionExtra != null && !savedIp.isEmpty()) {
            switch (actionExtra) {
                case "action_toggle":
                    ToggleTask task = new ToggleTask(this, savedIp);
                    // Toggle first reads the play state with BackgroundTask mode 9, the same query
                    // the tile service uses, and hands the result to ToggleTask.
                    UpnpUtils.executor.execute(new BackgroundTask(savedIp, 9, task));
                    break;
                case "action_next":
                    UpnpUtils.executeAsync(savedIp, "Next", new ResultCallback(14, this));
                    break;
                case "action_previous":
                    UpnpUtils.executeAsync(savedIp, "Previous", new ResultCallback(14, this));
                    break;
                case "action_vol_up":
                    // The first argument is the volume step: +5 here and -5 for volume down.
                    UpnpUtils.executeWithPriority(5, new ResultCallback(14, this), savedIp);
                    break;
                case "action_vol_down":
                    UpnpUtils.executeWithPriority(-5, new ResultCallback(14, this), savedIp);
                    break;
                default:
                    updateTilesAndFinish();
                    break;
            }
        } else {
            updateTilesAndFinish();
        }
    }

    public final void updateTilesAndFinish() {
        // The application context outlives this activity, which finish ends right after the tile
        // updates are requested.
        Context context = getApplicationContext();
        ArrayList<TileUpdate> updaters = new ArrayList<>();
        updaters.add(new VolumeTileUpdater(context));
        updaters.add(new ToggleTileUpdater(context));

        for (TileUpdate updater : updaters) {
            updater.update();
        }
        finish();
    }
}
