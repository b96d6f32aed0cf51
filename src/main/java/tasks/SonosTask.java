/*
 * One Runnable for phone-side speaker work, chosen by kind. first and second are cast to what that
 * kind needs, usually an ip string and a DiscoveryCallback or ResponseCallback. Topology and
 * discovery results go back through DiscoveryCallback and volume through ResponseCallback. Kinds 5
 * and 6 are passed on to BackgroundTask. topology reuses SonosQuery.zoneGroups and turns each
 * ZoneGroup into a SonosZone.
 */
package tasks;

import java.util.ArrayList;

import org.telbenor.wearsonoscontrol.SonosSpeaker;
import org.telbenor.wearsonoscontrol.SonosZone;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sonos.DiscoveryCallback;
import sonos.ResponseCallback;
import sonos.SonosQuery;
import unnamed.BackgroundTask;
import unnamed.DiscoveryTask;
import unnamed.UpnpUtils;

/** Phone speaker work: 2 topology, 3 volume, 4 discovery, 5 track metadata, 6 join a group. */
public final class SonosTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public SonosTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public final void run() {
        // Any kind other than 2 to 5 runs the join branch, BackgroundTask kind 13. A kind paired
        // with the wrong argument types fails with ClassCastException.
        switch (kind) {
            case 2:
                ((DiscoveryCallback) second).onZones(topology((String) first));
                return;
            case 3:
                ((ResponseCallback) second).onVolume(UpnpUtils.getVolume((String) first));
                return;
            case 4:
                ((DiscoveryCallback) second).onDevices(DiscoveryTask.search(3000, Integer.MAX_VALUE));
                return;
            case 5:
                // Track metadata runs BackgroundTask kind 14 inline, with the same two arguments.
                new BackgroundTask(first, 14, second).run();
                return;
            default:
                new BackgroundTask(first, 13, second).run();
                return;
        }
    }

    /** The zones as the watch's zone list builds them: bridges left out, named "Coordinator + Other". */
    private static ArrayList<SonosZone> topology(String ip) {
        ArrayList<SonosZone> zones = new ArrayList<>();
        try {
            // Any failure is caught below, so the caller receives the zones built before it,
            // possibly none.
            NodeList groups = SonosQuery.zoneGroups(ip);
            for (int i = 0; i < groups.getLength(); i++) {
                Element group = (Element) groups.item(i);
                SonosZone zone = new SonosZone();
                zone.groupId = group.getAttribute("ID");
                ArrayList<String> names = new ArrayList<>();
                NodeList members = group.getElementsByTagName("ZoneGroupMember");
                for (int j = 0; j < members.getLength(); j++) {
                    Element member = (Element) members.item(j);
                    // Members whose IsZoneBridge is "1" are skipped, so they never become the
                    // coordinator and never add a name.
                    if ("1".equals(member.getAttribute("IsZoneBridge"))) {
                        continue;
                    }
                    SonosSpeaker speaker = new SonosSpeaker();
                    speaker.name = member.getAttribute("ZoneName");
                    speaker.uuid = member.getAttribute("UUID");
                    speaker.ip = UpnpUtils.extractHost(member.getAttribute("Location"));
                    // A member is the coordinator when its UUID equals the group's Coordinator
                    // attribute. Its ip then becomes zone.coordinatorIp and its name goes first.
                    speaker.isCoordinator = speaker.uuid.equals(group.getAttribute("Coordinator"));
                    if (speaker.isCoordinator) {
                        zone.coordinatorIp = speaker.ip;
                        // Inserting at index 0 puts the coordinator's name ahead of any name added
                        // later.
                        names.add(0, speaker.name);
                    }
                    zone.members.add(speaker);
                }
                // A second pass appends the other names in document order and drops duplicates.
                // For example, Kitchen as coordinator with members Den and Den gives "Kitchen +
                // Den".
                for (SonosSpeaker speaker : zone.members) {
                    if (!names.contains(speaker.name)) {
                        names.add(speaker.name);
                    }
                }
                // Groups left with no members after bridges are skipped are dropped. isMultiRoom
                // counts distinct names, so two speakers with the same name count as one room.
                if (!zone.members.isEmpty()) {
                    zone.displayName = String.join(" + ", names);
                    zone.isMultiRoom = names.size() > 1;
                    zones.add(zone);
                }
            }
        } catch (Exception e) {
            android.util.Log.e("WSC_SonosControlHelper", "Error fetching topology from " + ip, e);
        }
        return zones;
    }
}
