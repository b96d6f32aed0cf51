// Stands in for one speaker device's state, for StandInSpeakers.
package org.telbenor.wearsonoscontrol.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** State of one stand-in speaker, as read from stubs/household.json and changed by the SOAP actions it receives. */
public final class Speaker {
    public String name = "";
    public String uuid = "";
    public String ip = "";
    /** UUID of the coordinator of this speaker's group (its own UUID when it leads or stands alone). */
    public String coordinator = "";
    public boolean zoneBridge;
    public int volume;
    public String transportState = "STOPPED";
    public String currentUri = "";
    public String currentMetadata = "";
    public String playMode = "NORMAL";
    public List<String> queue = new CopyOnWriteArrayList<>();
    public int trackNumber = 1;
    public String title = "";
    public String artist = "";
    public String albumArt = "";
    public String streamContent = "";
    public List<Item> favorites = new ArrayList<>();
    public List<Item> playlists = new ArrayList<>();
    public List<String> actions = new CopyOnWriteArrayList<>();
    public Set<String> failing = ConcurrentHashMap.newKeySet();

    /** A favourite (DIDL item with res and r:resMD) or a saved playlist (DIDL container with res). */
    public static final class Item {
        public String title = "";
        public String uri = "";
        public String metadata = "";
    }
}
