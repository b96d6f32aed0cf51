/*
 * Runs one speaker query chosen by kind. Favourites and playlists come from a ContentDirectory
 * Browse through browse, whose DIDL text is then parsed again. Member volumes come from the
 * ZoneGroup elements that zoneGroups fetches and parses in two passes. Transport state is handed
 * to BackgroundTask. The playlist and member-volume branches catch their errors and still reply
 * with whatever they gathered. zoneGroups is static and is also used by SonosTask's topology.
 */
package sonos;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.BackgroundTask;
import unnamed.Speaker;
import unnamed.UpnpUtils;

/** Speaker queries answered through a ResponseCallback: 0 playlists, 1 member volumes, 2 favourites, 3 transport state. */
public final class SonosQuery implements Runnable {
    public final String ip;
    public final ResponseCallback cb;
    public final int kind;

    public SonosQuery(String ip, ResponseCallback cb, int kind) {
        this.ip = ip;
        this.cb = cb;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 1, 2 or 3 runs the playlist branch, so kind 0 and unknown values
        // behave the same.
        switch (kind) {
            case 3:
                // The BackgroundTask runs inline on this thread rather than being submitted, with
                // kind 9 and this callback.
                new BackgroundTask(ip, 9, cb).run();
                return;
            case 2: {
                ArrayList favorites = new ArrayList<>();
                // Favourites are read from the children of object FV:2. A failed browse gives
                // null, and that null goes to parseFavorites unchanged.
                UpnpUtils.parseFavorites(browse("FV:2"), favorites);
                cb.onFavorites(favorites);
                return;
            }
            case 1: {
                ArrayList<Speaker> members = new ArrayList<>();
                try {
                    NodeList groups = zoneGroups(ip);
                    // The members.isEmpty() check ends the scan at the first group that contains
                    // the speaker, so members holds one group only. If no group contains ip, the
                    // list stays empty.
                    for (int i = 0; i < groups.getLength() && members.isEmpty(); i++) {
                        NodeList groupMembers = ((Element) groups.item(i)).getElementsByTagName("ZoneGroupMember");
                        boolean inGroup = false;
                        for (int j = 0; j < groupMembers.getLength(); j++) {
                            // This first pass only decides membership by comparing each member's
                            // Location host with ip; |= keeps the flag true once any member
                            // matches.
                            inGroup |= ip.equals(UpnpUtils.extractHost(((Element) groupMembers.item(j)).getAttribute("Location")));
                        }
                        for (int j = 0; inGroup && j < groupMembers.getLength(); j++) {
                            Element member = (Element) groupMembers.item(j);
                            String memberIp = UpnpUtils.extractHost(member.getAttribute("Location"));
                            // Each member's volume is read by its ip through UpnpUtils.getVolume,
                            // one call per member in document order.
                            members.add(new Speaker(UpnpUtils.getVolume(memberIp), member.getAttribute("ZoneName"), memberIp));
                        }
                    }
                } catch (Exception e) {
                    // Any failure is logged, including the IllegalStateException from zoneGroups,
                    // and the members gathered so far are still sent.
                    android.util.Log.e("WSC_Control", "Error fetching group member volumes for " + ip, e);
                }
                cb.onMemberVolumes(members);
                return;
            }
            default: {
                ArrayList<PlaylistItem> playlists = new ArrayList<>();
                try {
                    String didl = browse("SQ:");
                    // A null DIDL result leaves containers null, and the loop guard then sends an
                    // empty playlist list instead of throwing.
                    NodeList containers = didl == null ? null
                            : UpnpUtils.newBuilder().parse(new InputSource(new StringReader(didl))).getElementsByTagNameNS("*", "container");
                    for (int i = 0; containers != null && i < containers.getLength(); i++) {
                        Element container = (Element) containers.item(i);
                        PlaylistItem playlist = new PlaylistItem();
                        // item(0) needs a title and a res element in each container. A missing one
                        // throws NullPointerException, which ends the loop and keeps only the
                        // playlists read before it.
                        playlist.name = container.getElementsByTagNameNS("*", "title").item(0).getTextContent();
                        playlist.uri = container.getElementsByTagNameNS("*", "res").item(0).getTextContent();
                        // metadata is set to the empty string, which is the same value
                        // FavoriteItem.read gives for a missing metadata key.
                        playlist.metadata = "";
                        playlists.add(playlist);
                    }
                } catch (Exception e) {
                    android.util.Log.e("WSC_Control", "Error fetching playlists from " + ip, e);
                }
                cb.onPlaylists(playlists);
                return;
            }
        }
    }

    /** ContentDirectory Browse of the children of objectId: the DIDL text of its Result, or null. */
    private String browse(String objectId) {
        // RequestedCount 100 from StartingIndex 0 caps one Browse at the first 100 children; no
        // further pages are requested.
        String response = UpnpUtils.postSoapAction(
                "http://" + ip + ":1400/MediaServer/ContentDirectory/Control",
                "urn:schemas-upnp-org:service:ContentDirectory:1#Browse",
                UpnpUtils.ENVELOPE_START + "<u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>"
                        + objectId + "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>0</StartingIndex><RequestedCount>100</RequestedCount><SortCriteria></SortCriteria></u:Browse>" + UpnpUtils.ENVELOPE_END);
        // A null from postSoapAction, meaning no reply, is passed on as null.
        if (response == null) {
            return null;
        }
        try {
            // The SOAP reply is parsed first. The text of its Result element is itself a DIDL
            // document, which the callers parse a second time.
            NodeList result = UpnpUtils.newBuilder().parse(new InputSource(new StringReader(response))).getElementsByTagNameNS("*", "Result");
            return result.getLength() > 0 ? result.item(0).getTextContent() : null;
        } catch (Exception e) {
            android.util.Log.e("WSC_Control", "Browse " + objectId + " failed on " + ip, e);
            return null;
        }
    }

    /** The ZoneGroup elements of the topology that the speaker at ip reports. */
    public static NodeList zoneGroups(String ip) throws Exception {
        String response = UpnpUtils.getZoneGroupState(
                "http://" + ip + ":1400/ZoneGroupTopology/Control",
                UpnpUtils.ENVELOPE_START + "<u:GetZoneGroupState xmlns:u=\"urn:schemas-upnp-org:service:ZoneGroupTopology:1\"></u:GetZoneGroupState>" + UpnpUtils.ENVELOPE_END);
        // A missing reply throws, so the callers' catch blocks handle it the same way as a parse
        // error.
        if (response == null) {
            throw new IllegalStateException("no topology from " + ip);
        }
        DocumentBuilder builder = UpnpUtils.newBuilder();
        // The text content of ZoneGroupState is itself XML, so the same builder parses that text
        // in a second pass to reach the ZoneGroup elements.
        NodeList state = builder.parse(new InputSource(new StringReader(response))).getElementsByTagNameNS("*", "ZoneGroupState");
        // A reply without this element throws instead of returning an empty list, so it is not
        // treated as a topology with no groups.
        if (state.getLength() == 0) {
            throw new IllegalStateException("no ZoneGroupState from " + ip);
        }
        return builder.parse(new InputSource(new StringReader(state.item(0).getTextContent()))).getElementsByTagName("ZoneGroup");
    }
}
