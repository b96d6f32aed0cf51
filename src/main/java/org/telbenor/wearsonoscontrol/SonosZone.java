/*
 * Plain data for one speaker group, filled by MainActivity.parseTopology and cached as Gson JSON.
 * members starts as an empty list, and the no-argument constructor leaves every other field unset.
 */
package org.telbenor.wearsonoscontrol;

import java.util.ArrayList;
import java.util.List;

public class SonosZone {
    public List<SonosSpeaker> members = new ArrayList<>();
    public String groupId;
    public String coordinatorIp;
    public String displayName;
    public boolean isMultiRoom;

    public SonosZone(String groupId, String coordinatorIp, String displayName, boolean isMultiRoom) {
        this.groupId = groupId;
        this.coordinatorIp = coordinatorIp;
        this.displayName = displayName;
        this.isMultiRoom = isMultiRoom;
    }

    public SonosZone() {}
}
