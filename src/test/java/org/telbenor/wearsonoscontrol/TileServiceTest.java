/*
 * Exercises SonosTileService through TileHost. It requests tiles and resources and reads the
 * tile's texts, its click ids with their icons, its images and its click intents. The speaker
 * shown comes from the last_speaker_ip and last_speaker_name values in SonosPrefs. These are
 * written either by save or by MainActivity.openZone. Tile texts are ordered as the zone name,
 * then the title, then the artist. layout builds a tile through TileUpdateCallback with no speaker
 * involved, so the title, artist and icon rules can be checked on fixed inputs.
 */
package org.telbenor.wearsonoscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telbenor.wearsonoscontrol.host.StandInSpeakers;
import org.telbenor.wearsonoscontrol.host.TileHost;

import unnamed.LayoutWrapper;
import unnamed.ResourcesProto;
import unnamed.SonosController;
import unnamed.Tile;
import unnamed.TileAuthFuture;
import unnamed.TileUpdateCallback;

@RunWith(RobolectricTestRunner.class)
public class TileServiceTest {
    /**
     * Update requests are logged as "<kind> <service class name>", which is what the expected
     * lists are compared against.
     */
    private static final String SERVICE = SonosTileService.class.getName();
    private TileHost host;

    @Before
    public void setUp() {
        StandInSpeakers.start();
        host = new TileHost();
    }

    private void save(String ip, String name) {
        host.service.getSharedPreferences("SonosPrefs", Context.MODE_PRIVATE).edit()
                .putString("last_speaker_ip", ip).putString("last_speaker_name", name).commit();
    }

    @Test
    public void openedZoneGivesTileOfItsTrackAndResourcesServeItsIcons() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Requests from starting MainActivity are cleared first, so the check covers only the two
        // requests that openZone sends, sysui then viewer.
        host.updateRequests.clear();
        main.openZone(new SonosZone("RINCON_KITCHEN01400:1", "127.0.0.2", "Kitchen + Den", true));
        TileHost.idle();
        assertEquals(Arrays.asList("sysui " + SERVICE, "viewer " + SERVICE), host.updateRequests.subList(0, 2));

        Tile tile = host.requestTile();
        assertEquals(Arrays.asList("Kitchen + Den", "Blue Hour", "Northern Lines"), TileHost.texts(tile));
        // Each click id maps to its icon. The open-control area has no icon. The toggle shows
        // pause because Kitchen is playing.
        Map<String, String> clicks = new LinkedHashMap<>();
        clicks.put("click_open_control", null);
        clicks.put("click_prev", "icon_prev");
        clicks.put("click_toggle", "icon_pause");
        clicks.put("click_next", "icon_next");
        clicks.put("click_vol_down", "icon_volume_down");
        clicks.put("click_vol_up", "icon_volume_up");
        assertEquals(clicks, TileHost.clicks(tile));
        // Each control click starts TileToggleActivity with its action in extra_action, while the
        // open-control click starts ControlActivity in the service's own package.
        String[][] actions = {{"click_prev", "action_previous"}, {"click_toggle", "action_toggle"},
                {"click_next", "action_next"}, {"click_vol_down", "action_vol_down"}, {"click_vol_up", "action_vol_up"}};
        for (String[] action : actions) {
            Intent intent = TileHost.clickIntent(tile, action[0]);
            assertEquals(TileToggleActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(action[1], intent.getStringExtra("extra_action"));
        }
        Intent open = TileHost.clickIntent(tile, "click_open_control");
        assertEquals(ControlActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(host.service.getPackageName(), open.getComponent().getPackageName());

        ResourcesProto resources = host.requestResources();
        // The resources response must carry the same value at index 1 as the tile.
        assertEquals(tile.get(1), resources.get(1));
        List<String> images = TileHost.images(tile);
        // Five images are expected: prev, pause, next, volume down and volume up. Each name must
        // resolve to a non-zero drawable, and the resources must map it to that same id.
        assertEquals(5, images.size());
        for (String icon : images) {
            int drawable = host.service.getResources().getIdentifier(icon, "drawable", host.service.getPackageName());
            assertTrue(icon, drawable != 0);
            assertEquals(icon, drawable, TileHost.drawable(resources, icon));
        }
        // icon_play is also served, even though this tile shows pause.
        assertEquals(R.drawable.icon_play, TileHost.drawable(resources, "icon_play"));

        // A tile click that only refreshes finishes TileToggleActivity after asking for a tile update.
        host.updateRequests.clear();
        TileToggleActivity toggle = Robolectric.buildActivity(TileToggleActivity.class, new Intent()).setup().get();
        TileHost.idle();
        assertTrue(toggle.isFinishing());
        assertEquals(Arrays.asList("sysui " + SERVICE, "viewer " + SERVICE), host.updateRequests);
    }

    @Test
    public void stoppedSpeakerShowsPlayIconAndNoSavedSpeakerReadsNotPlaying() throws Exception {
        // Bedroom is stopped, so the toggle shows play.
        save("127.0.0.4", "Bedroom");
        Tile tile = host.requestTile();
        assertEquals("Bedroom", TileHost.texts(tile).get(0));
        assertEquals("icon_play", TileHost.clicks(tile).get("click_toggle"));

        host.service.getSharedPreferences("SonosPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        // With no saved speaker the texts are "", "Not Playing" and "".
        assertEquals(Arrays.asList("", "Not Playing", ""), TileHost.texts(host.requestTile()));
    }

    /**
     * The zone name is always Den and the album art is null. The tile is taken from the
     * LayoutWrapper that the future receives.
     */
    private Tile layout(String title, String artist, boolean playing) {
        TileAuthFuture future = new TileAuthFuture();
        new TileUpdateCallback(host.service, "Den", playing, new SonosController(future)).onTrackMetadata(title, artist, null);
        return ((LayoutWrapper) future.value).tile;
    }

    @Test
    public void layoutRulesForTitleArtistAndPlayIcon() {
        // A null or empty title, an x-sonosapi stream URI and an x-rincon URI all read "Not
        // Playing", even while playing.
        for (String title : new String[] {null, "", "x-sonosapi-stream:s2846?sid=254", "x-rincon:RINCON_KITCHEN01400"}) {
            assertEquals(String.valueOf(title), "Not Playing", TileHost.texts(layout(title, "Luna Park", true)).get(1));
        }
        assertEquals(Arrays.asList("Den", "Quiet Hours", "Luna Park"), TileHost.texts(layout("Quiet Hours", "Luna Park", true)));

        // Null and x-sonosapi artists are blanked; an empty one stays empty and x-rincon is shown as is.
        assertEquals("", TileHost.texts(layout("Song", null, true)).get(2));
        assertEquals("", TileHost.texts(layout("Song", "x-sonosapi-hls:catalog", true)).get(2));
        assertEquals("", TileHost.texts(layout("Song", "", true)).get(2));
        assertEquals("x-rincon:RINCON_DEN01400", TileHost.texts(layout("Song", "x-rincon:RINCON_DEN01400", true)).get(2));

        // Only the playing flag decides the icon: true shows pause and false shows play.
        assertEquals("icon_pause", TileHost.clicks(layout("Song", "A", true)).get("click_toggle"));
        assertEquals("icon_play", TileHost.clicks(layout("Song", "A", false)).get("click_toggle"));
    }
}
