/*
 * Lists the speaker's favourites. The speaker IP comes from the launching intent, the list shows
 * the favorites ArrayList through a FavoritesAdapter, and loading runs on UpnpUtils.executor as a
 * BackgroundTask with code 12 holding an ActivityRef to this activity.
 */
package org.telbenor.wearsonoscontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import unnamed.ActivityRef;
import unnamed.BackgroundTask;
import unnamed.FavoriteItemClickListener;
import unnamed.FavoritesAdapter;
import unnamed.ServiceHolder;
import unnamed.UpnpUtils;

public class FavoritesActivity extends ServiceHolder {

    public static final int NO_VALUE = 0;

    public ListView favoritesList;
    public ProgressBar progressBar;
    public String speakerIp;
    public final ArrayList favorites = new ArrayList();
    public FavoritesAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        if (getIntent() != null) {
            speakerIp = getIntent().getStringExtra("SPEAKER_IP");
        }

        favoritesList = findViewById(R.id.list_favorites);
        progressBar = findViewById(R.id.progress_bar);

        // The adapter is given the favorites list itself, so that list is the data the view reads
        // from.
        adapter = new FavoritesAdapter(this, 0, favorites);
        favoritesList.setAdapter(adapter);
        favoritesList.setOnItemClickListener(new FavoriteItemClickListener(this));
        
        // The spinner replaces the list only when a load actually starts. With no IP, neither
        // view's visibility is changed.
        if (speakerIp != null && !speakerIp.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            favoritesList.setVisibility(View.GONE);
            UpnpUtils.executor.execute(new BackgroundTask(speakerIp, 12, new ActivityRef(this)));
        }
    }
}
