package org.telbenor.wearsonoscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.wear.ambient.AmbientModeSupport;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.telbenor.wearsonoscontrol.host.Speaker;
import org.telbenor.wearsonoscontrol.host.StandInSpeakers;

@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {
    private StandInSpeakers speakers;
    private Speaker kitchen;
    private Speaker bedroom;

    @Before
    public void setUp() {
        // Speakers are started again before each test, and Kitchen and Bedroom are looked up by
        // name.
        speakers = StandInSpeakers.start();
        kitchen = speakers.get("Kitchen");
        bedroom = speakers.get("Bedroom");
    }

    /** Runs the main looper's due tasks until the condition holds, failing after 5 s. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Uses a wall-clock deadline because the awaited work runs on real background threads.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            // Results posted by executor threads reach the views only when the main looper is
            // idled.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static void idleFor(int seconds) {
        // Advances the main looper clock by whole seconds, firing any refresh due in that span.
        // The replies still arrive on background threads, so waitFor is needed afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ActivityController<ControlActivity> open(Speaker s) throws InterruptedException {
        Intent intent = new Intent().putExtra("SPEAKER_NAME", s.name).putExtra("SPEAKER_IP", s.ip)
                .putExtra("SPEAKER_RINCON", s.coordinator);
        ActivityController<ControlActivity> controller = Robolectric.buildActivity(ControlActivity.class, intent).setup();
        ControlActivity a = controller.get();
        // The first refresh counts as done once both the volume text and the title text are set.
        waitFor("first refresh", () -> a.volumeText.getText().length() > 0 && a.trackTitleText.getText().length() > 0);
        // Sleeping and then idling once more lets late posts from the first refresh land before a
        // test starts counting actions.
        Thread.sleep(150);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    private static int playIcon(ControlActivity a) {
        // The resource id the play/pause drawable was created from tells which icon is shown.
        return shadowOf(a.playPauseButton.getDrawable()).getCreatedFromResId();
    }

    private static int count(Speaker s, String action) {
        // Counts how often the speaker received an action name; two refreshes add two
        // GetPositionInfo.
        return Collections.frequency(s.actions, action);
    }

    @Test
    public void memberShowsItsZoneThroughTheCoordinator() throws Exception {
        // Den is a group member, yet its screen shows Kitchen's zone label, track and volume, and
        // Kitchen's address as the active one.
        ControlActivity a = open(speakers.get("Den")).get();
        waitFor("album art", () -> a.albumArtView.getVisibility() == View.VISIBLE && a.artworkKey != null);
        assertEquals("Kitchen (+1)", text(a.zoneNameText));
        assertEquals("127.0.0.2", a.getActiveIp());
        assertEquals("Blue Hour", text(a.trackTitleText));
        assertEquals("Northern Lines", text(a.trackArtistText));
        assertEquals("20%", text(a.volumeText));
        waitFor("play state", () -> playIcon(a) == R.drawable.icon_pause);
        // The art key is the coordinator's base URL joined with the art path it reports.
        assertEquals("http://127.0.0.2:1400" + kitchen.albumArt, a.artworkKey);
        // The state reads went to the coordinator, not to Den.
        assertTrue(kitchen.actions.containsAll(List.of("GetTransportInfo", "GetPositionInfo")));
    }

    @Test
    public void radioTextNoMetadataAndUnreadableVolume() throws Exception {
        ControlActivity a = open(bedroom).get();
        // Bedroom plays a stream without track metadata, so title and artist come from the stream
        // text.
        assertEquals("Quiet Hours", text(a.trackTitleText));
        assertEquals("Luna Park", text(a.trackArtistText));
        assertEquals(R.drawable.icon_play, playIcon(a));
        assertEquals(View.GONE, a.albumArtView.getVisibility());

        bedroom.streamContent = "Solar Band - Night Drive";
        // Moves the clock to the 3 s refresh, which reads the new text. "Solar Band - Night Drive"
        // splits on " - " into artist, then title.
        idleFor(3);
        waitFor("artist - title", () -> text(a.trackTitleText).equals("Night Drive"));
        assertEquals("Solar Band", text(a.trackArtistText));

        bedroom.streamContent = bedroom.title = "";
        // With empty text and a failing GetVolume, the screen falls back to Not Playing and shows
        // -- for the unknown volume.
        bedroom.failing.add("GetVolume");
        idleFor(3);
        waitFor("no metadata", () -> text(a.trackTitleText).equals("Not Playing") && text(a.volumeText).equals("--"));
        assertEquals("", text(a.trackArtistText));
    }

    @Test
    public void refreshesEveryThreeSecondsOnlyWhileResumed() throws Exception {
        ActivityController<ControlActivity> controller = open(kitchen);
        int before = count(kitchen, "GetPositionInfo");
        // 2 s after the first refresh nothing new is sent; the sleep gives any stray request time
        // to arrive.
        idleFor(2);
        Thread.sleep(200);
        assertEquals(before, count(kitchen, "GetPositionInfo"));
        for (int i = 1; i <= 2; i++) {
            int expected = before + i;
            // The first step needs 1 more second to reach 3 s; the next refresh needs a full 3 s.
            idleFor(i == 1 ? 1 : 3);
            waitFor("refresh " + i, () -> count(kitchen, "GetPositionInfo") == expected && count(kitchen, "GetTransportInfo") == expected);
        }
        controller.pause();
        // While paused, 9 s would cover three refreshes, yet none arrive, so the count stays at
        // before + 2.
        idleFor(9);
        Thread.sleep(200);
        assertEquals(before + 2, count(kitchen, "GetPositionInfo"));
    }

    @Test
    public void transportButtonsReachTheCoordinatorThenRefresh() throws Exception {
        Speaker den = speakers.get("Den");
        ControlActivity a = open(den).get();
        waitFor("playing", () -> playIcon(a) == R.drawable.icon_pause);
        // The test waits for the icon to flip, then checks that the state changed on Kitchen.
        a.playPauseButton.performClick();
        waitFor("paused", () -> playIcon(a) == R.drawable.icon_play);
        assertEquals("PAUSED_PLAYBACK", kitchen.transportState);
        a.playPauseButton.performClick();
        waitFor("playing again", () -> playIcon(a) == R.drawable.icon_pause);
        assertEquals("PLAYING", kitchen.transportState);

        a.nextButton.performClick();
        waitFor("next", () -> kitchen.trackNumber == 2);
        a.previousButton.performClick();
        waitFor("previous", () -> kitchen.trackNumber == 1);
        List<String> sent = kitchen.actions;
        // A GetPositionInfo after Previous shows that a refresh follows the command.
        waitFor("refresh after previous", () -> sent.lastIndexOf("GetPositionInfo") > sent.indexOf("Previous"));
        // The non-Get actions reached Kitchen in click order, and none of them reached Den.
        assertEquals(List.of("Pause", "Play", "Next", "Previous"), sent.stream()
                .filter(x -> !x.startsWith("Get")).collect(java.util.stream.Collectors.toList()));
        assertFalse(den.actions.contains("Pause") || den.actions.contains("Next"));
    }

    @Test
    public void volumeStepsByFiveClampedAndLongPressOpensGroupVolume() throws Exception {
        // 98 + 5 shows as 100 at once, before any reply arrives; the group step raises Den from 20
        // to 25.
        kitchen.volume = 98;
        ControlActivity a = open(kitchen).get();
        assertEquals("98%", text(a.volumeText));
        a.volumeUpButton.performClick();
        assertEquals("100%", text(a.volumeText));
        waitFor("group up", () -> kitchen.volume == 100 && speakers.get("Den").volume == 25);
        // 100 - 5 gives 95, and Den goes back from 25 to 20.
        a.volumeDownButton.performClick();
        assertEquals("95%", text(a.volumeText));
        waitFor("group down", () -> kitchen.volume == 95 && speakers.get("Den").volume == 20);

        bedroom.volume = 3;
        ControlActivity b = open(bedroom).get();
        b.volumeDownButton.performClick();
        // 3 - 5 is clamped to 0 on screen.
        assertEquals("0%", text(b.volumeText));
        waitFor("bedroom down", () -> bedroom.volume == 0);

        for (View button : new View[] {a.volumeDownButton, a.volumeUpButton}) {
            // A long press on either volume button opens the group volume screen for the
            // coordinator.
            assertTrue(button.performLongClick());
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(GroupVolumeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("127.0.0.2", next.getStringExtra("COORDINATOR_IP"));
        }
    }

    @Test
    public void groupAndFavouritesButtonsOpenTheirScreens() throws Exception {
        ControlActivity a = open(speakers.get("Den")).get();
        // The buttons pass along the coordinator's address, so the test waits until it is
        // resolved.
        waitFor("coordinator", () -> "127.0.0.2".equals(a.getActiveIp()));
        a.groupButton.performClick();
        Intent group = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupManagementActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("127.0.0.2", group.getStringExtra("COORDINATOR_IP"));
        // The group screen also receives the coordinator's id in the intent.
        assertEquals("RINCON_KITCHEN01400", group.getStringExtra("COORDINATOR_RINCON"));
        a.favoritesButton.performClick();
        Intent favourites = shadowOf(a).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals("127.0.0.2", favourites.getStringExtra("SPEAKER_IP"));
    }

    @Test
    public void ambientHidesArtAndStopsRefreshUntilExit() throws Exception {
        ControlActivity a = open(kitchen).get();
        waitFor("album art", () -> a.albumArtView.getVisibility() == View.VISIBLE);
        int before = count(kitchen, "GetTransportInfo");
        AmbientModeSupport.AmbientController ambient = AmbientModeSupport.controllerFor(a);
        // Entering ambient hides the art at once, and no refresh is sent during the next 9 s.
        ambient.setAmbient(true);
        assertEquals(View.GONE, a.albumArtView.getVisibility());
        idleFor(9);
        Thread.sleep(200);
        assertEquals(before, count(kitchen, "GetTransportInfo"));

        ambient.setAmbient(false);
        assertEquals(View.VISIBLE, a.albumArtView.getVisibility());
        // Leaving ambient refreshes immediately, and refreshes keep coming every 3 s after that.
        waitFor("refresh on exit", () -> count(kitchen, "GetTransportInfo") == before + 1);
        idleFor(3);
        waitFor("refresh goes on", () -> count(kitchen, "GetTransportInfo") == before + 2);
    }
}
