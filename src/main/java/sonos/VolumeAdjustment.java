/*
 * A Runnable that changes volume by delta on the speaker at ip. Kind 1 hands the whole change to
 * UpnpUtils.executeWithPriority. Any other kind posts a relative-volume SOAP action to the
 * speaker's own RenderingControl on port 1400.
 */
package sonos;

import unnamed.UpnpUtils;

/** Kind 0: one speaker's own volume (RenderingControl SetRelativeVolume); kind 1: its group's volume. */
public final class VolumeAdjustment implements Runnable {
    public final String ip;
    public final int delta;
    public final int kind;

    public VolumeAdjustment(String ip, int delta, int kind) {
        this.ip = ip;
        this.delta = delta;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            UpnpUtils.executeWithPriority(delta, null, ip);
            return;
        }
        // The reply is ignored, so a failed change is not reported. delta is signed: for example,
        // -5 lowers the volume and 5 raises it.
        UpnpUtils.postSoapAction(
                "http://" + ip + ":1400/MediaRenderer/RenderingControl/Control",
                "urn:schemas-upnp-org:service:RenderingControl:1#SetRelativeVolume",
                UpnpUtils.ENVELOPE_START
                        + "<u:SetRelativeVolume xmlns:u=\"urn:schemas-upnp-org:service:RenderingControl:1\">"
                        + "<InstanceID>0</InstanceID><Channel>Master</Channel><Adjustment>" + delta + "</Adjustment>"
                        + "</u:SetRelativeVolume>" + UpnpUtils.ENVELOPE_END);
    }
}
