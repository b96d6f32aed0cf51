// Stands in for Play services' MessageClient: each sent message lands in the outbox that the message host reads.
package wearable;

import java.util.concurrent.LinkedBlockingQueue;

public final class MessageClient {
    public final LinkedBlockingQueue<Sent> outbox = new LinkedBlockingQueue<>();

    /** Queues a copy of the message; one without a node or path fails its task. */
    public SendTask sendMessage(String nodeId, String path, byte[] data) {
        if (nodeId == null || path == null) {
            return new SendTask(new IllegalArgumentException("no target node or path"));
        }
        // No device receives the message here, and the returned task carries no request id, unlike
        // Play services.
        outbox.add(new Sent(nodeId, path, data.clone()));
        return new SendTask(null);
    }

    public static final class Sent {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        Sent(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }
    }
}
