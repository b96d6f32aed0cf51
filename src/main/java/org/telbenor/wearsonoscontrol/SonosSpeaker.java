/*
 * Plain data holder for one speaker; the no-argument constructor leaves every field null or false
 * until a caller fills it in.
 */
package org.telbenor.wearsonoscontrol;

/**
 * One zone player of a topology reply; Gson writes and reads it inside SonosZone.members.
 */
public class SonosSpeaker {
    public String name;
    public String uuid;
    public String ip;
    public boolean isCoordinator;
    public boolean isGrouped;

    public SonosSpeaker() {}
}
