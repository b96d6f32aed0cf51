// Stands in for Play services' Wearable entry point (com.google.android.gms.wearable.Wearable.getMessageClient).
package wearable;

import android.content.Context;

public final class WearableClients {
    public static final MessageClient messageClient = new MessageClient();

    public static MessageClient getMessageClient(Context context) {
        // Ignores the context and returns one shared client.
        return messageClient;
    }
}
