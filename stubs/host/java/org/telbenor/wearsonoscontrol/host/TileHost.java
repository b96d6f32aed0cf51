// Stands in for the watch's tile host: binds SonosTileService, requests its tile and resources, reads them back, records tile update requests and turns a click into the Intent it launches.
package org.telbenor.wearsonoscontrol.host;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.telbenor.wearsonoscontrol.SonosTileService;

import unnamed.ProtoMessage;
import unnamed.ResourcesProto;
import unnamed.Tile;
import unnamed.TileEventHolder;
import unnamed.TileResponsePayload;
import unnamed.TileUpdate;
import unnamed.WearTileService;

public final class TileHost {
    public final ServiceController<SonosTileService> controller;
    public final SonosTileService service;
    public final TileEventHolder binder;
    /** One entry per update request received: "requester component-class", e.g. "sysui org...SonosTileService". */
    public final List<String> updateRequests = new CopyOnWriteArrayList<>();
    private volatile ProtoMessage received;

    /** Creates the service as Android would, binds it with the tile provider action and listens for update requests. */
    public TileHost() {
        controller = Robolectric.buildService(SonosTileService.class).create();
        service = controller.get();
        Intent bind = new Intent(WearTileService.ACTION_BIND_TILE_PROVIDER).setComponent(new ComponentName(service, SonosTileService.class));
        binder = (TileEventHolder) service.onBind(bind);
        service.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ComponentName component = intent.getParcelableExtra("component", ComponentName.class);
                updateRequests.add(intent.getStringExtra("requester") + " " + component.getClassName());
            }
        }, new IntentFilter(TileUpdate.ACTION_REQUEST_UPDATE), Context.RECEIVER_NOT_EXPORTED);
    }

    /** Requests the tile and waits up to 5 s for its bytes, read back as a Tile. */
    public Tile requestTile() throws Exception {
        received = null;
        binder.requestTile(this::receive);
        return (Tile) await("tile");
    }

    /** Requests the resources and waits up to 5 s for their bytes. */
    public ResourcesProto requestResources() throws Exception {
        received = null;
        binder.requestResources(this::receive);
        return (ResourcesProto) await("resources");
    }

    private void receive(TileResponsePayload payload) {
        try {
            received = ProtoMessage.parseFrom(payload.payload);
        } catch (Exception e) {
            throw new IllegalStateException("unreadable payload", e);
        }
    }

    private ProtoMessage await(String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (received == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (received == null) {
            throw new IllegalStateException("no " + what + " within 5 s");
        }
        return received;
    }

    /** Lets the main looper run what was posted (tile update broadcasts, activity callbacks). */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    // ---- Reading a tile: Tile(timeline 2) -> TimelineEntry(layout 2) -> Layout(root 1) -> LayoutElement tree.

    /** The layout's root element (the first timeline entry's). */
    public static ProtoMessage root(Tile tile) {
        // Reads only the first timeline entry, unlike the watch's tile renderer, which shows the
        // entry whose validity period covers the current time.
        ProtoMessage entry = (ProtoMessage) ((ProtoMessage) tile.get(2)).list(1).get(0);
        return (ProtoMessage) ((ProtoMessage) entry.get(2)).get(1);
    }

    /** Every text of the layout, in layout order. */
    public static List<String> texts(Tile tile) {
        List<String> texts = new ArrayList<>();
        walk(root(tile), texts, null, null);
        return texts;
    }

    /** Each clickable element's click id with the first image inside it (null for none), in layout order. */
    public static Map<String, String> clicks(Tile tile) {
        Map<String, String> clicks = new LinkedHashMap<>();
        walk(root(tile), null, clicks, null);
        return clicks;
    }

    /** Every image resource id of the layout, in layout order. */
    public static List<String> images(Tile tile) {
        List<String> images = new ArrayList<>();
        walk(root(tile), null, null, images);
        return images;
    }

    /** The Intent the click with this id launches: its activity and string extras. */
    public static Intent clickIntent(Tile tile, String clickId) {
        ProtoMessage clickable = findClickable(root(tile), clickId);
        if (clickable == null) {
            throw new IllegalArgumentException("no clickable " + clickId);
        }
        ProtoMessage launch = (ProtoMessage) ((ProtoMessage) clickable.get(2)).get(1);
        ProtoMessage activity = (ProtoMessage) launch.get(1);
        Intent intent = new Intent().setClassName((String) activity.get(1), (String) activity.get(2));
        for (Map.Entry<String, Object> extra : activity.map(3).entrySet()) {
            // Reads every extra as a string extra, while the tile renderer also passes int, long,
            // double and boolean extras.
            ProtoMessage stringExtra = (ProtoMessage) ((ProtoMessage) extra.getValue()).get(1);
            intent.putExtra(extra.getKey(), (String) stringExtra.get(1));
        }
        return intent;
    }

    /** The drawable resource id that the resources map this image id to; 0 when none. */
    public static int drawable(ResourcesProto resources, String imageId) {
        ProtoMessage image = (ProtoMessage) resources.map(2).get(imageId);
        return image == null ? 0 : (Integer) ((ProtoMessage) image.get(1)).get(1);
    }

    // LayoutElement fields: column 1, row 2, box 3, spacer 4, text 5, image 6. Containers hold
    // their children in field 1; modifiers are field 6 on a box, 5 on a column or row, 3 on text.
    private static void walk(ProtoMessage element, List<String> texts, Map<String, String> clicks, List<String> images) {
        int kind = element.fields.firstKey();
        ProtoMessage node = (ProtoMessage) element.get(kind);
        if (kind == 5 && texts != null) {
            texts.add((String) ((ProtoMessage) node.get(1)).get(1));
        }
        if (kind == 6) {
            if (images != null) {
                images.add((String) ((ProtoMessage) node.get(1)).get(1));
            }
            return;
        }
        ProtoMessage clickable = clickableOf(kind, node);
        if (clickable != null && clicks != null) {
            List<String> inside = new ArrayList<>();
            walk(element, null, null, inside);
            clicks.put((String) clickable.get(1), inside.isEmpty() ? null : inside.get(0));
        }
        if (kind <= 3) {
            for (Object child : node.list(1)) {
                walk((ProtoMessage) child, texts, clicks, images);
            }
        }
    }

    private static ProtoMessage clickableOf(int kind, ProtoMessage node) {
        int field = kind == 3 ? 6 : kind == 5 || kind == 4 ? 3 : 5;
        ProtoMessage modifiers = (ProtoMessage) node.get(field);
        return modifiers == null ? null : (ProtoMessage) modifiers.get(1);
    }

    private static ProtoMessage findClickable(ProtoMessage element, String clickId) {
        int kind = element.fields.firstKey();
        ProtoMessage node = (ProtoMessage) element.get(kind);
        if (kind == 6) {
            return null;
        }
        ProtoMessage clickable = clickableOf(kind, node);
        if (clickable != null && clickId.equals(clickable.get(1))) {
            return clickable;
        }
        if (kind <= 3) {
            for (Object child : node.list(1)) {
                ProtoMessage found = findClickable((ProtoMessage) child, clickId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
