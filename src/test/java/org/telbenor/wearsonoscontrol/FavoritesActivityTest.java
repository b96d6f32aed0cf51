/*
 * Checks FavoritesActivity against the speakers that StandInSpeakers.start() provides. Each test
 * first changes fields on a Speaker, such as favorites, failing, queue or trackNumber. It then
 * opens the screen for a speaker IP and reads the rows back from the adapter. Finally it taps a
 * row and compares the speaker's action log and transport fields with what is expected. The
 * changes helper filters that log down to the calls that alter state, so the order of a play
 * sequence can be asserted without reads getting in the way.
 */
package org.telbenor.wearsonoscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.telbenor.wearsonoscontrol.host.Speaker;
import org.telbenor.wearsonoscontrol.host.StandInSpeakers;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {
    /**
     * After a container favourite plays successfully, this URI is expected to be the only entry
     * left in Kitchen's queue.
     */
    private static final String PLAYLIST = "x-rincon-playlist:RINCON_KITCHEN01400#A:PLAYLISTS/Road%20Trip";
    private StandInSpeakers speakers;
    private Speaker kitchen;

    @Before
    public void setUp() {
        speakers = StandInSpeakers.start();
        kitchen = speakers.get("Kitchen");
    }

    /**
     * The activity gets the speaker IP through the SPEAKER_IP extra. Rows are read only after the
     * progress bar is GONE, which means loading has ended, whether it succeeded or failed.
     */
    private FavoritesActivity open(String ip) throws Exception {
        FavoritesActivity a = Robolectric.buildActivity(FavoritesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class).putExtra("SPEAKER_IP", ip)).setup().get();
        WatchZonesTest.await(() -> a.progressBar.getVisibility() == View.GONE);
        return a;
    }

    private static List<String> rows(FavoritesActivity a) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a new row each time. The cast
            // requires every row to be a TextView.
            rows.add(((TextView) a.adapter.getView(i, null, a.favoritesList)).getText().toString());
        }
        return rows;
    }

    /** Taps row i and waits for the screen to close. */
    private static void tap(FavoritesActivity a, int i) throws Exception {
        // The tap goes through the list's item-click path, with position i and id i. Waiting for
        // isFinishing makes the test time out if the screen never closes.
        a.favoritesList.performItemClick(a.adapter.getView(i, null, a.favoritesList), i, i);
        WatchZonesTest.await(a::isFinishing);
    }

    /** The speaker's actions that change something, in order. */
    private static List<String> changes(Speaker s) {
        List<String> out = new ArrayList<>();
        for (String action : s.actions) {
            // Actions named Get... and Browse count as reads. For example, the log [GetVolume,
            // Browse, SetAVTransportURI, Play] gives [SetAVTransportURI, Play].
            if (!action.startsWith("Get") && !action.equals("Browse")) out.add(action);
        }
        return out;
    }

    @Test
    public void tappedTrackPlaysDirectlyOnGroupCoordinatorAndScreenCloses() throws Exception {
        speakers.get("Den").favorites = kitchen.favorites;
        FavoritesActivity a = open("127.0.0.3");
        assertEquals(View.VISIBLE, a.favoritesList.getVisibility());
        assertEquals(Arrays.asList("Morning Walk", "Road Trip Mix"), rows(a));

        tap(a, 0);
        assertEquals(Arrays.asList("SetAVTransportURI", "Play"), changes(kitchen));
        assertEquals("x-file-cifs://nas/music/morning-walk.mp3", kitchen.currentUri);
        assertTrue(kitchen.currentMetadata.contains("<dc:title>Morning Walk</dc:title>"));
        assertEquals("PLAYING", kitchen.transportState);
        assertEquals(0, changes(speakers.get("Den")).size());
    }

    @Test
    public void containerGoesThroughQueueAndScreenClosesEvenWhenThatFails() throws Exception {
        // On the first pass AddURIToQueue fails, so the sequence stops after that call. Play is
        // never sent and the state stays STOPPED, yet tap still requires the screen to close.
        kitchen.failing.add("AddURIToQueue");
        kitchen.transportState = "STOPPED";
        tap(open("127.0.0.2"), 1);
        assertEquals(Arrays.asList("SetAVTransportURI", "RemoveAllTracksFromQueue", "AddURIToQueue"), changes(kitchen));
        assertEquals("STOPPED", kitchen.transportState);

        // The failure and the log are cleared, and a stale queue entry and track 3 are planted.
        // This shows that the queue gets replaced, that playback seeks back to track 1, and that
        // it then plays the queue URI.
        kitchen.failing.clear();
        kitchen.actions.clear();
        kitchen.queue.add("x-file-cifs://nas/music/old.mp3");
        kitchen.trackNumber = 3;
        tap(open("127.0.0.2"), 1);
        assertEquals(Arrays.asList("SetAVTransportURI", "RemoveAllTracksFromQueue", "AddURIToQueue", "SetAVTransportURI", "Seek", "Play"),
                changes(kitchen));
        assertEquals(Arrays.asList(PLAYLIST), kitchen.queue);
        assertEquals("x-rincon-queue:RINCON_KITCHEN01400#0", kitchen.currentUri);
        assertEquals(1, kitchen.trackNumber);
        assertEquals("PLAYING", kitchen.transportState);
    }

    @Test
    public void noFavouritesOrFailedBrowseShowsToast() throws Exception {
        kitchen.failing.add("Browse");
        for (String ip : new String[] {"127.0.0.4", "127.0.0.2"}) {
            // The toast record is reset before each opening, so the latest toast can only come
            // from that opening.
            ShadowToast.reset();
            FavoritesActivity a = open(ip);
            assertEquals("No favourites found", ShadowToast.getTextOfLatestToast());
            assertEquals(0, a.adapter.getCount());
            assertFalse(a.isFinishing());
        }
    }
}
