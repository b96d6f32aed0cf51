// Stands in for Play services' message transport to PhoneSonosCommandService: binds it, delivers messages, collects what it sends.
package org.telbenor.wearsonoscontrol.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.telbenor.wearsonoscontrol.PhoneSonosCommandService;

import wearable.ListenerBinder;
import wearable.MessageClient;
import wearable.WearableClients;

public final class MessageHost {
    public static final String MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    public final ServiceController<PhoneSonosCommandService> controller;
    public final PhoneSonosCommandService service;
    private final MessageClient client;

    /** Creates the service as Android would and empties the outbox of earlier sends. */
    public MessageHost() {
        controller = Robolectric.buildService(PhoneSonosCommandService.class).create();
        service = controller.get();
        client = WearableClients.getMessageClient(service);
        client.outbox.clear();
    }

    /** The binder the service hands out for a bind intent with this action; null when it refuses. */
    public IBinder bind(String action) {
        return service.onBind(new Intent(action).setComponent(new ComponentName(service, PhoneSonosCommandService.class)));
    }

    /** Binds with MESSAGE_RECEIVED and delivers one message from node; json null delivers no data. */
    public void deliver(String node, String path, String json) {
        ListenerBinder binder = (ListenerBinder) bind(MESSAGE_RECEIVED);
        binder.onMessageReceived(node, path, json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    /** The next message the service sent, waiting up to timeoutMs; null when none came. */
    public MessageClient.Sent poll(long timeoutMs) throws InterruptedException {
        return client.outbox.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public static String body(MessageClient.Sent sent) {
        return new String(sent.data, StandardCharsets.UTF_8);
    }
}
