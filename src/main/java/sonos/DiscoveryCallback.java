/*
 * Turns a discovery or topology result into a reply to the asking node: each method passes its
 * list to ResponseCallback.reply with this request's id and node, under the path and key that
 * match the request.
 */
package sonos;

import java.util.List;

import org.telbenor.wearsonoscontrol.PhoneSonosCommandService;

/** Sends the speakers found by discovery, or the zones of a topology, to the asking node. */
public final class DiscoveryCallback {
    public final PhoneSonosCommandService service;
    public final String requestId;
    public final String nodeId;

    public DiscoveryCallback(PhoneSonosCommandService service, String requestId, String nodeId) {
        this.service = service;
        this.requestId = requestId;
        this.nodeId = nodeId;
    }

    /**
     * Gson writes the list as the "devices" array, so an empty search still sends a reply with an
     * empty array.
     */
    public final void onDevices(List devices) {
        ResponseCallback.reply(service, nodeId, requestId, "/sonos/discover_sonos", "devices", devices);
    }

    public final void onZones(List zones) {
        ResponseCallback.reply(service, nodeId, requestId, "/sonos/get_topology", "zones", zones);
    }
}
