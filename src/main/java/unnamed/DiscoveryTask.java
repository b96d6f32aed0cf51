/*
 * Finds speakers with SSDP. run hands the first host found to MainActivity.fetchTopology, and
 * SonosTask also calls the static search. search sends one M-SEARCH datagram, then collects
 * LOCATION hosts from the replies until it has enough hosts or reaches its deadline.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.telbenor.wearsonoscontrol.MainActivity;

/**
 * Kind 0: finds a speaker by SSDP and loads the zone topology from it.
 */
public final class DiscoveryTask implements Runnable {
    private static final String TAG = "WSC_Discovery";

    public final MainActivity activity;
    public final int kind;

    public DiscoveryTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Stops at the first host and waits at most 3000 ms; run never reads kind.
        List<String> hosts = search(3000, 1);
        if (hosts.isEmpty()) {
            android.util.Log.w(TAG, "SSDP discovery found no speaker");
            return;
        }
        activity.fetchTopology(hosts.get(0));
    }

    /**
     * Sends one SSDP M-SEARCH for zone players to the System property wsc.ssdp.target (host:port,
     * default 239.255.255.250:1900) and returns the hosts of the replies' LOCATION (the sender's
     * address when LOCATION has none), in reply order, once maxHosts are found or timeoutMs has passed.
     */
    public static List<String> search(int timeoutMs, int maxHosts) {
        ArrayList<String> hosts = new ArrayList<>();
        String target = System.getProperty("wsc.ssdp.target", "239.255.255.250:1900");
        int colon = target.lastIndexOf(':');
        // MX 1 is the SSDP field that limits how long responders may wait before replying, in
        // seconds.
        String request = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + target + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 1\r\n"
                + "ST: urn:schemas-upnp-org:device:ZonePlayer:1\r\n\r\n";
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = request.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length,
                    InetAddress.getByName(target.substring(0, colon)), Integer.parseInt(target.substring(colon + 1))));
            // One deadline bounds the whole wait. Each receive gets only the time that is left, so
            // a stream of replies cannot stretch the search past timeoutMs.
            long deadline = System.currentTimeMillis() + timeoutMs;
            // One 2048-byte buffer is reused for every reply; a longer datagram is cut to that
            // size.
            byte[] buffer = new byte[2048];
            while (hosts.size() < maxHosts) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                // left is always positive here, which matters because setSoTimeout(0) would mean
                // waiting forever.
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // When time runs out, receive throws SocketTimeoutException, which ends the loop
                // and keeps the hosts found so far.
                socket.receive(packet);
                String reply = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                for (String line : reply.split("\r?\n")) {
                    // Header names are matched case-insensitively, and only the first LOCATION
                    // line of a reply is used.
                    if (line.regionMatches(true, 0, "LOCATION:", 0, 9)) {
                        String host = UpnpUtils.extractHost(line.substring(9).trim());
                        if (host.isEmpty()) {
                            // When LOCATION yields no host, the source address of the datagram is
                            // used instead.
                            host = packet.getAddress().getHostAddress();
                        }
                        // A duplicate host, such as one speaker answering twice, is kept once and
                        // does not count toward maxHosts.
                        if (!hosts.contains(host)) {
                            hosts.add(host);
                        }
                        break;
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // No further reply within the time
        } catch (IOException e) {
            // Other I/O errors are logged, and the hosts found so far are still returned.
            android.util.Log.e(TAG, "SSDP search failed: " + e.getMessage());
        }
        return hosts;
    }
}
