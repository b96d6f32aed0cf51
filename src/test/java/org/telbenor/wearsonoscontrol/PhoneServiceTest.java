/*
 * Sends watch messages through MessageHost into the phone service and checks two things: the
 * speaker state that results, and any reply sent back. ask delivers a request from node "watch"
 * and waits up to 8 seconds for one sent message. It then checks that the message went to the same
 * node on the same path, and returns its JSON body. Requests that carry a requestId are answered
 * with that id. Commands change the speakers and send nothing back, so the tests watch for their
 * effect with await. Speakers are restarted in setUp, so every test starts from the same volumes
 * and groups.
 */
package org.telbenor.wearsonoscontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.telbenor.wearsonoscontrol.host.MessageHost;
import org.telbenor.wearsonoscontrol.host.Speaker;
import org.telbenor.wearsonoscontrol.host.StandInSpeakers;

import wearable.MessageClient;

@RunWith(RobolectricTestRunner.class)
public class PhoneServiceTest {
    private StandInSpeakers speakers;
    private MessageHost host;
    private Speaker kitchen;
    private Speaker den;
    private Speaker bedroom;

    @Before
    public void setUp() {
        speakers = StandInSpeakers.start();
        host = new MessageHost();
        kitchen = speakers.get("Kitchen");
        den = speakers.get("Den");
        bedroom = speakers.get("Bedroom");
    }

    /** Delivers from node "watch"; the answer must reach that node on the request's own path. */
    private JSONObject ask(String path, String json) throws Exception {
        host.deliver("watch", path, json);
        // poll returns null when nothing is sent in time; later tests rely on this to prove that
        // nothing was answered.
        MessageClient.Sent sent = host.poll(8000);
        assertNotNull("no answer to " + path, sent);
        assertEquals("watch", sent.nodeId);
        assertEquals(path, sent.path);
        return new JSONObject(MessageHost.body(sent));
    }

    /**
     * Checks speaker state every 20 ms for up to 5 seconds.
     */
    private void await(BooleanSupplier speakerState) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            // The speaker fields are read while holding the lock on the speakers object, so a
            // check cannot interleave with updates made under that same lock.
            synchronized (speakers) {
                if (speakerState.getAsBoolean()) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("speaker state not reached");
    }

    @Test
    public void messageTravelsFromHostThroughServiceToSpeakerAndBack() throws Exception {
        // Den's volume starts at 20, and the reply repeats the requestId r1.
        JSONObject reply = ask("/sonos/get_volume", "{\"requestId\":\"r1\",\"targetIp\":\"127.0.0.3\"}");
        assertEquals("r1", reply.getString("requestId"));
        assertEquals(20, reply.getInt("volume"));
        assertTrue(den.actions.contains("GetVolume"));
    }

    @Test
    public void commandsChangeTheSpeakersAndAnswerNothing() throws Exception {
        // Pause sets PAUSED_PLAYBACK. The group +5 step moves Kitchen 30→35 and Den 20→25. The
        // individual -5 step returns Den to 20 and leaves Kitchen at 35.
        host.deliver("watch", "/sonos/send_transport_control", "{\"coordinatorIp\":\"127.0.0.2\",\"action\":\"Pause\"}");
        await(() -> "PAUSED_PLAYBACK".equals(kitchen.transportState));
        host.deliver("watch", "/sonos/adjust_group_volume", "{\"coordinatorIp\":\"127.0.0.2\",\"delta\":5}");
        await(() -> kitchen.volume == 35 && den.volume == 25);
        host.deliver("watch", "/sonos/adjust_individual_volume", "{\"speakerIp\":\"127.0.0.3\",\"delta\":-5}");
        await(() -> den.volume == 20);
        assertEquals(35, kitchen.volume);
        // Bedroom joins Kitchen's group, and then Den leaves and becomes its own coordinator.
        host.deliver("watch", "/sonos/join_group", "{\"speakerIp\":\"127.0.0.4\",\"coordinatorRinconId\":\"RINCON_KITCHEN01400\"}");
        await(() -> "RINCON_KITCHEN01400".equals(bedroom.coordinator));
        host.deliver("watch", "/sonos/leave_group", "{\"speakerIp\":\"127.0.0.3\"}");
        await(() -> "RINCON_DEN01400".equals(den.coordinator));
        // None of the five commands may produce a message.
        assertNull(host.poll(300));
    }

    @Test
    public void playRequestsAnswerWhenDone() throws Exception {
        JSONObject reply = ask("/sonos/set_play_mode", "{\"requestId\":\"m\",\"targetIp\":\"127.0.0.4\",\"mode\":\"SHUFFLE\"}");
        // A completed play-mode request is answered with the requestId alone, and nothing else.
        assertEquals("{\"requestId\":\"m\"}", reply.toString());
        assertEquals("SHUFFLE", bedroom.playMode);

        reply = ask("/sonos/play_favorite", "{\"requestId\":\"f\",\"targetIp\":\"127.0.0.4\",\"favoriteItem\":"
                + "{\"name\":\"Morning Walk\",\"uri\":\"x-file-cifs://nas/music/morning-walk.mp3\",\"metadata\":\"\"}}");
        assertEquals("{\"requestId\":\"f\"}", reply.toString());
        assertEquals("x-file-cifs://nas/music/morning-walk.mp3", bedroom.currentUri);
        assertEquals("PLAYING", bedroom.transportState);

        // Den plays through its coordinator; a saved playlist only plays through the queue.
        reply = ask("/sonos/play_playlist", "{\"requestId\":\"p\",\"targetIp\":\"127.0.0.3\",\"playlistItem\":"
                + "{\"name\":\"Workout\",\"uri\":\"file:///jffs/settings/savedqueues.rsq#2\"}}");
        assertEquals("{\"requestId\":\"p\"}", reply.toString());
        // Kitchen's queue holds only the playlist URI, and transport points at Kitchen's queue
        // from track 1.
        assertEquals("[file:///jffs/settings/savedqueues.rsq#2]", kitchen.queue.toString());
        assertEquals("x-rincon-queue:RINCON_KITCHEN01400#0", kitchen.currentUri);
        assertEquals(1, kitchen.trackNumber);
        assertEquals("PLAYING", kitchen.transportState);
    }

    @Test
    public void queriesAnswerWithTheirValues() throws Exception {
        assertEquals("PLAYING", ask("/sonos/get_transport_state",
                "{\"requestId\":\"s\",\"coordinatorIp\":\"127.0.0.2\"}").getString("transportState"));

        JSONObject track = ask("/sonos/get_track_metadata", "{\"requestId\":\"t\",\"coordinatorIp\":\"127.0.0.2\"}");
        assertEquals("Blue Hour", track.getString("title"));
        assertEquals("Northern Lines", track.getString("artist"));
        // The album art URL is built on the coordinator's address at port 1400.
        assertTrue(track.getString("albumArt").startsWith("http://127.0.0.2:1400/getaa?"));

        JSONObject group = ask("/sonos/get_group_details",
                "{\"requestId\":\"g\",\"speakerIp\":\"127.0.0.3\",\"speakerName\":\"Den\"}");
        assertEquals("127.0.0.2", group.getString("coordinatorIp"));
        // The label is the coordinator's name plus the count of other members. Kitchen with Den
        // gives "Kitchen (+1)".
        assertEquals("Kitchen (+1)", group.getString("label"));

        JSONArray members = ask("/sonos/fetch_group_member_volumes",
                "{\"requestId\":\"v\",\"coordinatorIp\":\"127.0.0.2\"}").getJSONArray("members");
        assertEquals(2, members.length());
        assertEquals("Den", members.getJSONObject(1).getString("name"));
        assertEquals("127.0.0.3", members.getJSONObject(1).getString("ip"));
        assertEquals(20, members.getJSONObject(1).getInt("volume"));

        JSONArray favorites = ask("/sonos/get_favorites", "{\"requestId\":\"f\",\"targetIp\":\"127.0.0.2\"}").getJSONArray("favorites");
        assertEquals(2, favorites.length());
        assertEquals("Road Trip Mix", favorites.getJSONObject(1).getString("name"));
        assertTrue(favorites.getJSONObject(1).getString("uri").startsWith("x-rincon-playlist:"));

        JSONArray playlists = ask("/sonos/get_playlists", "{\"requestId\":\"l\",\"targetIp\":\"127.0.0.2\"}").getJSONArray("playlists");
        assertEquals(2, playlists.length());
        assertEquals("Workout", playlists.getJSONObject(1).getString("name"));
        assertEquals("file:///jffs/settings/savedqueues.rsq#2", playlists.getJSONObject(1).getString("uri"));

        // Asking Bedroom still returns every group: Kitchen + Den first, with Kitchen's IP as
        // coordinator, then Bedroom.
        JSONArray zones = ask("/sonos/get_topology", "{\"requestId\":\"z\",\"coordinatorIp\":\"127.0.0.4\"}").getJSONArray("zones");
        assertEquals(2, zones.length());
        assertEquals("Kitchen + Den", zones.getJSONObject(0).getString("displayName"));
        assertEquals("127.0.0.2", zones.getJSONObject(0).getString("coordinatorIp"));
        assertEquals("Bedroom", zones.getJSONObject(1).getString("displayName"));

        JSONObject found = ask("/sonos/discover_sonos", "{\"requestId\":\"d\"}");
        assertEquals("d", found.getString("requestId"));
        // Discovery lists all three speaker IPs in order.
        assertEquals("[\"127.0.0.2\",\"127.0.0.3\",\"127.0.0.4\"]", found.getJSONArray("devices").toString());
    }

    @Test
    public void pingAnswersPongWithOneOnWifiOnly() throws Exception {
        // The active network is marked Wi-Fi, so the pong, sent on /sonos/pong rather than on the
        // request path, carries the single byte 1.
        ConnectivityManager cm = host.service.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        host.deliver("watch", "/sonos/ping", null);
        MessageClient.Sent pong = host.poll(5000);
        assertEquals("/sonos/pong", pong.path);
        assertArrayEquals(new byte[] {1}, pong.data);

        // After switching to cellular the pong carries 0, so the answer depends only on the Wi-Fi
        // transport.
        shadowOf(caps).removeTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        host.deliver("watch", "/sonos/ping", null);
        assertArrayEquals(new byte[] {0}, host.poll(5000).data);
    }

    @Test
    public void badRequestsFailedSpeakersAndADestroyedServiceGetNoAnswer() throws Exception {
        // Binding with another action gives no binder.
        assertNull(host.bind("com.example.OTHER_ACTION"));
        // No answer is expected for a request that lacks targetIp, for an unknown path, or for
        // requests whose speaker call fails.
        host.deliver("watch", "/sonos/get_volume", "{\"requestId\":\"k\"}");
        host.deliver("watch", "/sonos/unknown", "{\"requestId\":\"u\"}");
        kitchen.failing.add("GetPositionInfo");
        host.deliver("watch", "/sonos/get_track_metadata", "{\"requestId\":\"t\",\"coordinatorIp\":\"127.0.0.2\"}");
        bedroom.failing.add("SetPlayMode");
        host.deliver("watch", "/sonos/set_play_mode", "{\"requestId\":\"m\",\"targetIp\":\"127.0.0.4\",\"mode\":\"SHUFFLE\"}");
        // This wait proves the failing calls reached the speakers, so the empty poll means silence
        // rather than slowness.
        await(() -> kitchen.actions.contains("GetPositionInfo") && bedroom.actions.contains("SetPlayMode"));
        assertNull(host.poll(1500));

        // Once the service is destroyed, even a ping gets no pong.
        host.controller.destroy();
        host.deliver("watch", "/sonos/ping", null);
        assertNull(host.poll(1000));
    }
}
