// Starts the phone service under Robolectric: delivers one message (path and JSON from the command line) and prints every reply.
package org.telbenor.wearsonoscontrol.host;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wearable.MessageClient;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    /** Args: path [json]; e.g. /sonos/get_volume '{"requestId":"1","targetIp":"127.0.0.2"}'. */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: PhoneStart <path> [json payload]");
            System.exit(2);
        }
        // The test runs in Robolectric's own class loader, so the arguments travel as system properties.
        System.setProperty("phone.path", args[0]);
        System.setProperty("phone.json", args.length > 1 ? args[1] : "");
        Result result = new JUnitCore().run(PhoneStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void deliverAndPrintReplies() throws Exception {
        StandInSpeakers.start();
        MessageHost host = new MessageHost();
        String path = System.getProperty("phone.path");
        System.out.println("== deliver from node watch: " + path + " " + System.getProperty("phone.json"));
        host.deliver("watch", path, System.getProperty("phone.json"));
        int count = 0;
        long deadline = System.currentTimeMillis() + 4000;
        MessageClient.Sent sent;
        while ((sent = host.poll(Math.max(1, deadline - System.currentTimeMillis()))) != null) {
            String body = MessageHost.body(sent);
            System.out.println("node=" + sent.nodeId + " path=" + sent.path + " body="
                    + (body.startsWith("{") ? body : Arrays.toString(sent.data)));
            count++;
        }
        System.out.println("== " + count + " message(s) sent back");
        host.controller.destroy();
    }
}
