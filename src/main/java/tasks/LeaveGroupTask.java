/*
 * Posts one SOAP action to the speaker's AVTransport control URL on port 1400, so that it stands
 * alone as its own coordinator. The reply is not read, and run never uses kind.
 */
package tasks;

import unnamed.UpnpUtils;

/** Makes the speaker at ip leave its group: AVTransport BecomeCoordinatorOfStandaloneGroup. */
public final class LeaveGroupTask implements Runnable {
    public final int kind;
    public final String ip;

    public LeaveGroupTask(int kind, String ip) {
        this.kind = kind;
        this.ip = ip;
    }

    @Override
    public final void run() {
        android.util.Log.d("WSC_Control", "leaveGroup IP: " + ip);
        UpnpUtils.postSoapAction(
                "http://" + ip + ":1400/MediaRenderer/AVTransport/Control",
                "urn:schemas-upnp-org:service:AVTransport:1#BecomeCoordinatorOfStandaloneGroup",
                UpnpUtils.ENVELOPE_START
                        + "<u:BecomeCoordinatorOfStandaloneGroup xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">"
                        + "<InstanceID>0</InstanceID></u:BecomeCoordinatorOfStandaloneGroup>" + UpnpUtils.ENVELOPE_END);
    }
}
