/*
 * Tests MainActivity's zone list and its JSON cache in SonosControlPrefs, along with auto-opening
 * a playing zone on first launch, saving a tapped zone, and TileToggleActivity's actions. Each
 * MainActivity built through launch is kept in mains and torn down after the test. await and prefs
 * are static and shared with other tests. drain lets the activity's background work settle before
 * the test asserts or ends. reply and member build SOAP topology answers whose inner XML is
 * escaped.
 */
package org.telbenor.wearsonoscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.telbenor.wearsonoscontrol.host.Speaker;
import org.telbenor.wearsonoscontrol.host.StandInSpeakers;

@RunWith(RobolectricTestRunner.class)
public class WatchZonesTest {
    /**
     * A single cached zone that the speakers never report, so its presence shows the list still
     * comes from the cache.
     */
    private static final String ATTIC = "[{\"displayName\":\"Attic\",\"coordinatorIp\":\"127.0.0.9\"}]";
    private StandInSpeakers speakers;
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @Before
    public void setUp() {
        speakers = StandInSpeakers.start();
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order for every MainActivity launched.
        for (ActivityController<MainActivity> c : mains) c.pause().stop().destroy();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked every 20 ms for up to 8 seconds. The main looper is idled on
        // each round so that UI updates posted from background work get applied.
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
        }
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private MainActivity launch(Bundle saved) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        mains.add(c);
        // A saved bundle makes setup restore state, which acts as a relaunch rather than a first
        // launch.
        return (saved == null ? c.setup() : c.setup(saved)).get();
    }

    private static List<String> rows(MainActivity a) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            rows.add(((TextView) a.adapter.getView(i, null, a.listView)).getText().toString());
        }
        return rows;
    }

    /** Waits until the discovery executor has run everything queued so far, then runs the main looper's posts. */
    private static void drain(MainActivity a) throws Exception {
        // An empty task is submitted and awaited; a stuck executor fails this with a
        // TimeoutException after 10 seconds.
        a.backgroundExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    private void stopAll() {
        for (Speaker s : speakers.speakers) s.transportState = "STOPPED";
    }

    private static String reply(String zoneGroups) {
        // "&" is escaped first so the entities added afterwards are not escaped again. "<" becomes
        // "&lt;", not "&amp;lt;".
        String state = ("<ZoneGroupState><ZoneGroups>" + zoneGroups + "</ZoneGroups></ZoneGroupState>")
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:GetZoneGroupStateResponse "
                + "xmlns:u=\"urn:schemas-upnp-org:service:ZoneGroupTopology:1\"><ZoneGroupState>" + state
                + "</ZoneGroupState></u:GetZoneGroupStateResponse></s:Body></s:Envelope>";
    }

    private static String member(String uuid, String ip, String name) {
        return "<ZoneGroupMember UUID=\"" + uuid + "\" Location=\"http://" + ip + ":1400/xml/device_description.xml\" ZoneName=\"" + name + "\"/>";
    }

    @Test
    public void zoneListShowsCacheAtOnceThenDiscoveredZonesAndSavesThem() throws Exception {
        // The cache is read during create(), so Attic shows before start. Discovery after resume
        // replaces it and writes the new zones back, members included.
        prefs("SonosControlPrefs").edit().putString("cached_zones_json", ATTIC).commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        mains.add(c);
        MainActivity a = c.create().get();
        assertEquals(Arrays.asList("Attic"), rows(a));
        c.start().resume().visible();

        await(() -> rows(a).equals(Arrays.asList("Kitchen + Den", "Bedroom")));
        assertEquals(View.GONE, a.emptyStateText.getVisibility());
        assertEquals(View.VISIBLE, a.listView.getVisibility());
        SonosZone[] cached = new Gson().fromJson(prefs("SonosControlPrefs").getString("cached_zones_json", ""), SonosZone[].class);
        assertEquals(2, cached.length);
        assertEquals("Kitchen + Den", cached[0].displayName);
        assertEquals("127.0.0.2", cached[0].coordinatorIp);
        assertTrue(cached[0].isMultiRoom);
        assertEquals("Kitchen", cached[0].members.get(0).name);
        assertTrue(cached[0].members.get(0).isCoordinator);
        assertEquals("127.0.0.3", cached[0].members.get(1).ip);
        assertFalse(cached[0].members.get(1).isCoordinator);
        assertEquals("Bedroom", cached[1].displayName);
        assertFalse(cached[1].isMultiRoom);
        assertEquals(1, cached[1].members.size());
    }

    @Test
    public void zoneNameStartsWithCoordinatorWhereverItIsListed() throws Exception {
        // All speakers are stopped so that nothing auto-opens. Den is the coordinator but is
        // listed second, and the name must still begin with Den.
        stopAll();
        speakers.topologyReply = reply("<ZoneGroup Coordinator=\"RINCON_DEN01400\" ID=\"g:1\">"
                + member("RINCON_KITCHEN01400", "127.0.0.2", "Kitchen") + member("RINCON_DEN01400", "127.0.0.3", "Den") + "</ZoneGroup>");
        MainActivity a = launch(null);
        await(() -> rows(a).equals(Arrays.asList("Den + Kitchen")));
        assertEquals("127.0.0.3", a.zoneList.get(0).coordinatorIp);
        // Draining lets background work finish before teardown.
        drain(a);
    }

    @Test
    public void missingEmptyOrBadCachedJsonShowsNothingCached() {
        // Writing null removes the key. Empty text, broken JSON, the literal null and an empty
        // array must all leave the list empty without an error.
        for (String json : new String[] {null, "", "{not json", "null", "[]"}) {
            prefs("SonosControlPrefs").edit().putString("cached_zones_json", json).commit();
            MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
            assertEquals(String.valueOf(json), 0, a.adapter.getCount());
        }
    }

    @Test
    public void emptyOrFailedTopologyReplyKeepsLastList() throws Exception {
        prefs("SonosControlPrefs").edit().putString("cached_zones_json", ATTIC).commit();
        // On one pass the topology is empty, and on the other GetZoneGroupState fails on every
        // speaker. Either way the cached Attic row and the stored JSON must stay as they are.
        for (boolean failed : new boolean[] {false, true}) {
            speakers = StandInSpeakers.start();
            if (failed) {
                for (Speaker s : speakers.speakers) s.failing.add("GetZoneGroupState");
            } else {
                speakers.topologyReply = reply("");
            }
            MainActivity a = launch(null);
            // The test waits until a topology request has been made, then drains, so the result of
            // that request has been handled before the rows are read.
            await(() -> speakers.speakers.stream().anyMatch(s -> s.actions.contains("GetZoneGroupState")));
            drain(a);
            assertEquals(Arrays.asList("Attic"), rows(a));
            assertEquals(ATTIC, prefs("SonosControlPrefs").getString("cached_zones_json", ""));
        }
    }

    @Test
    public void noZonesShowsEmptyStateText() throws Exception {
        // With no cache and no zones found, the empty text must show "No speakers found".
        speakers.topologyReply = reply("");
        MainActivity a = launch(null);
        await(() -> speakers.speakers.stream().anyMatch(s -> s.actions.contains("GetZoneGroupState")));
        drain(a);
        assertEquals(rows(a).toString(), 0, a.adapter.getCount());
        assertEquals(View.VISIBLE, a.emptyStateText.getVisibility());
        assertEquals("No speakers found", a.emptyStateText.getText().toString());
    }

    @Test
    public void firstLaunchOpensThePlayingZone() throws Exception {
        // Kitchen is playing by default, so the first launch opens ControlActivity for its zone
        // and clears isInitialLaunch.
        MainActivity a = launch(null);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Kitchen + Den", open.getStringExtra("SPEAKER_NAME"));
        assertEquals("127.0.0.2", open.getStringExtra("SPEAKER_IP"));
        assertEquals("RINCON_KITCHEN01400", open.getStringExtra("SPEAKER_RINCON"));
        assertFalse(a.isInitialLaunch);
    }

    @Test
    public void autoOpenSkipsStoppedZonesTakesTransitioningOnesAndOnlyOnFirstLaunch() throws Exception {
        // With every speaker stopped, nothing opens, even after Bedroom's transport state has been
        // queried.
        stopAll();
        MainActivity idle = launch(null);
        await(() -> speakers.get("Bedroom").actions.contains("GetTransportInfo"));
        drain(idle);
        assertNull(shadowOf(idle).getNextStartedActivity());

        speakers.get("Bedroom").transportState = "TRANSITIONING";
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        mains.add(first);
        MainActivity a = first.setup().get();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("127.0.0.4", shadowOf(a).getNextStartedActivity().getStringExtra("SPEAKER_IP"));

        // A relaunch from saved state rediscovers the zones but neither queries transport states
        // nor opens anything.
        Bundle saved = new Bundle();
        first.saveInstanceState(saved);
        for (Speaker s : speakers.speakers) s.actions.clear();
        MainActivity later = launch(saved);
        drain(later);
        assertTrue(speakers.speakers.stream().anyMatch(s -> s.actions.contains("GetZoneGroupState")));
        assertFalse(speakers.get("Bedroom").actions.contains("GetTransportInfo"));
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void tappingZoneSavesItAndOpensControl() throws Exception {
        // Stopping the speakers prevents auto-open, so the next started activity comes from the
        // tap.
        stopAll();
        MainActivity a = launch(null);
        await(() -> rows(a).equals(Arrays.asList("Kitchen + Den", "Bedroom")));
        a.adapter.getView(0, null, a.listView).performClick();
        SharedPreferences prefs = prefs("SonosPrefs");
        assertEquals("127.0.0.2", prefs.getString("last_speaker_ip", null));
        assertEquals("Kitchen + Den", prefs.getString("last_speaker_name", null));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Kitchen + Den", open.getStringExtra("SPEAKER_NAME"));
        assertEquals("127.0.0.2", open.getStringExtra("SPEAKER_IP"));
        assertEquals("RINCON_KITCHEN01400", open.getStringExtra("SPEAKER_RINCON"));
        drain(a);
    }

    /**
     * The action goes into extra_action, and the test waits until the activity finishes.
     */
    private TileToggleActivity tile(String action) throws Exception {
        TileToggleActivity t = Robolectric.buildActivity(TileToggleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TileToggleActivity.class).putExtra("extra_action", action)).setup().get();
        await(t::isFinishing);
        return t;
    }

    @Test
    public void tileTogglePausesLastOpenedSpeakerAndFinishes() throws Exception {
        // Kitchen plays by default, so toggling pauses it.
        prefs("SonosPrefs").edit().putString("last_speaker_ip", "127.0.0.2").commit();
        tile("action_toggle");
        assertEquals("PAUSED_PLAYBACK", speakers.get("Kitchen").transportState);
    }

    @Test
    public void tileActionsPlayStepAndChangeGroupVolume() throws Exception {
        // Kitchen is stopped, so toggling plays it. Next and previous then step 1→2→1. The volume
        // steps move the whole group by 5: Kitchen 30→35 and Den 20→25, and back down again.
        prefs("SonosPrefs").edit().putString("last_speaker_ip", "127.0.0.2").commit();
        Speaker kitchen = speakers.get("Kitchen");
        kitchen.transportState = "STOPPED";
        tile("action_toggle");
        assertEquals("PLAYING", kitchen.transportState);
        tile("action_next");
        assertEquals(2, kitchen.trackNumber);
        tile("action_previous");
        assertEquals(1, kitchen.trackNumber);
        tile("action_vol_up");
        assertEquals(35, kitchen.volume);
        assertEquals(25, speakers.get("Den").volume);
        tile("action_vol_down");
        assertEquals(30, kitchen.volume);
        assertEquals(20, speakers.get("Den").volume);
    }

    @Test
    public void tileWithoutSavedSpeakerOrWithUnknownActionOnlyFinishes() throws Exception {
        // The cases are an empty saved IP, an unknown action and a null action. Each must finish
        // during setup, with no wait.
        String[][] cases = {{"", "action_toggle"}, {"127.0.0.2", "action_shuffle"}, {"127.0.0.2", null}};
        for (String[] c : cases) {
            prefs("SonosPrefs").edit().putString("last_speaker_ip", c[0]).commit();
            TileToggleActivity t = Robolectric.buildActivity(TileToggleActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TileToggleActivity.class).putExtra("extra_action", c[1])).setup().get();
            assertTrue(t.isFinishing());
        }
        // After a short pause, no speaker may have logged any action.
        Thread.sleep(200);
        for (Speaker s : speakers.speakers) assertEquals(s.name, 0, s.actions.size());
    }
}
