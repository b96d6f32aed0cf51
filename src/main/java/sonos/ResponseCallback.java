/*
 * Every result method here funnels into the static reply. reply builds an ordered JSON body led by
 * the request id and sends it through the wearable MessageClient to the node that asked. It then
 * logs the send outcome through a ResponseListener of kind 6. The path repeats the answered
 * request's path and the body carries its requestId, which ties each reply to one request.
 */
package sonos;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.telbenor.wearsonoscontrol.PhoneSonosCommandService;

import tasks.ResponseListener;
import unnamed.TrackMetadataCallback;
import unnamed.TransportStateCallback;
import unnamed.ZoneTarget;
import wearable.WearableClients;

/** Sends each result to the asking node on the path of the request it answers. */
public final class ResponseCallback implements ZoneTarget, TransportStateCallback, TrackMetadataCallback {
    public final PhoneSonosCommandService service;
    public final String nodeId;
    public final String requestId;

    public ResponseCallback(PhoneSonosCommandService service, String nodeId, String requestId) {
        this.service = service;
        this.nodeId = nodeId;
        this.requestId = requestId;
    }

    @Override
    public final void select(String coordinatorIp, String label) {
        reply(service, nodeId, requestId, "/sonos/get_group_details", "coordinatorIp", coordinatorIp, "label", label);
    }

    @Override
    public final void onTransportState(String state) {
        reply(service, nodeId, requestId, "/sonos/get_transport_state", "transportState", state);
    }

    @Override
    public final void onTrackMetadata(String title, String artist, String albumArt) {
        reply(service, nodeId, requestId, "/sonos/get_track_metadata", "title", title, "artist", artist, "albumArt", albumArt);
    }

    /**
     * The int is boxed to Integer, so Gson writes it as a JSON number.
     */
    public final void onVolume(int volume) {
        reply(service, nodeId, requestId, "/sonos/get_volume", "volume", volume);
    }

    public final void onMemberVolumes(List members) {
        reply(service, nodeId, requestId, "/sonos/fetch_group_member_volumes", "members", members);
    }

    public final void onFavorites(List favorites) {
        reply(service, nodeId, requestId, "/sonos/get_favorites", "favorites", favorites);
    }

    public final void onPlaylists(List playlists) {
        reply(service, nodeId, requestId, "/sonos/get_playlists", "playlists", playlists);
    }

    /** The body is the JSON object {"requestId": ..., key: value, ...}; null values are left out. */
    public static void reply(PhoneSonosCommandService service, String nodeId, String requestId, String path, Object... keysAndValues) {
        // LinkedHashMap keeps insertion order, so requestId is always the first key and the pairs
        // follow in argument order.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("requestId", requestId);
        // keysAndValues alternates key and value. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
        // ClassCastException. A repeated key keeps its first position but takes the later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // The send returns a task whose outcome is only logged by the ResponseListener; nothing
        // here retries a failed send.
        WearableClients.getMessageClient(service)
                .sendMessage(nodeId, path, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8))
                .addListener(new ResponseListener(6, path));
    }
}
