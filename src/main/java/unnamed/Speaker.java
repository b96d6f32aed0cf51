/*
 * Holds one member's name, ip and volume; only volume can change, so it is updated in place.
 */
package unnamed;

/**
 * One member of a group on the group volume screen; volume follows the steps taken there.
 */
public final class Speaker {
    public int volume;
    public final String name;
    public final String ip;

    public Speaker(int volume, String name, String ip) {
        this.volume = volume;
        this.name = name;
        this.ip = ip;
    }
}
