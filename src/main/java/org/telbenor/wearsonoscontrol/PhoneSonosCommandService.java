/*
 * Runs on the phone as a wearable listener service that takes request messages from a watch on
 * "/sonos/..." paths, decodes their JSON payloads and hands the work to Sonos tasks, mostly on the
 * shared SonosExecutor.pool. onCreate must run first: it prepares the handler thread,
 * ServiceHandler, bind intent and binder that onBind returns and onDestroy tears down.
 * handleRequest picks a task by path, and requests that carry a requestId get a callback built
 * from the sender node and that id. The ping path is answered inline, and sendResponse posts a
 * bare requestId reply on a path the caller chooses.
 */
package org.telbenor.wearsonoscontrol;

import common.Dispatcher;

import wearable.WearableListener;
import wearable.WearableClients;
import wearable.ListenerBinder;
import wearable.ServiceHandler;

import channel.ChannelEvent;
import channel.Worker;

import tasks.LeaveGroupTask;
import tasks.ResponseListener;
import tasks.SonosTask;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import unnamed.ControlTask;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sonos.DiscoveryCallback;
import unnamed.FavoriteItem;
import sonos.PlaylistItem;
import sonos.ResponseCallback;
import sonos.ResultCallback;
import sonos.SonosExecutor;
import sonos.SonosQuery;
import sonos.VolumeAdjustment;

import org.json.JSONObject;

/**
 * Implements WearableListener, but only the channel callbacks appear below and they ignore their
 * events; message work goes through handleRequest.
 */
public class PhoneSonosCommandService extends Service implements WearableListener {
    /**
     * Log tag for handleRequest and sendResponse; the lifecycle methods log under "WearableLS"
     * instead.
     */
    private static final String TAG = "WSC_PhoneService";
    public static final int DEFAULT_VALUE;
    public ComponentName componentName;
    public ServiceHandler serviceHandler;
    public ListenerBinder binder;
    public Intent bindIntent;
    public Looper handlerLooper;
    /**
     * Set to true while holding lock during onDestroy.
     */
    public boolean destroyed;
    /**
     * Monitor that onDestroy holds while it sets destroyed and stops the handler.
     */
    public final Object lock = new Object();
    public final Worker worker = new Worker(new Dispatcher(1, this));
    /**
     * A cached pool creates threads on demand and reuses idle ones.
     */
    public final ExecutorService requestExecutor = Executors.newCachedThreadPool();

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // A null intent or a null action gets no binder, so the bind is refused.
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        if (action == null) {
            return null;
        }
        // Only these Wearable listener actions receive the binder; any other action is logged and
        // refused.
        switch (action) {
            case "com.google.android.gms.wearable.BIND_LISTENER":
            case "com.google.android.gms.wearable.CAPABILITY_CHANGED":
            case "com.google.android.gms.wearable.CHANNEL_EVENT":
            case "com.google.android.gms.wearable.MESSAGE_RECEIVED":
            case "com.google.android.gms.wearable.DATA_CHANGED":
            case "com.google.android.gms.wearable.NODE_MIGRATED":
            case "com.google.android.gms.wearable.REQUEST_RECEIVED":
                return binder;
            default:
                // Level 3 is Log.DEBUG, so the refusal is logged only when debug logging is
                // enabled for the tag.
                if (Log.isLoggable("WearableLS", 3)) {
                    Log.d(
                            "WearableLS",
                            "onBind: Provided bind intent ("
                                    + intent.toString()
                                    + ") is not allowed");
                }
                return null;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Points at the runtime class; it names the target of bindIntent and appears in the
        // lifecycle logs.
        componentName = new ComponentName(this, this.getClass().getName());
        if (Log.isLoggable("WearableLS", 3)) {
            Log.d("WearableLS", "onCreate: " + componentName);
        }
        // A new HandlerThread starts only when no looper is set yet, so a looper assigned before
        // onCreate is reused.
        if (handlerLooper == null) {
            HandlerThread handlerThread = new HandlerThread("WearableListenerService");
            handlerThread.start();
            // HandlerThread.getLooper blocks until the thread has prepared its looper, so the
            // handler below never gets a null looper.
            handlerLooper = handlerThread.getLooper();
        }
        // onDestroy depends on this assignment and throws if it is still null.
        serviceHandler = new ServiceHandler(this, handlerLooper);
        bindIntent = new Intent("com.google.android.gms.wearable.BIND_LISTENER");
        bindIntent.setComponent(componentName);
        binder = new ListenerBinder(this);
    }

    @Override
    public final void onDestroy() {
        if (Log.isLoggable("WearableLS", 3)) {
            Log.d("WearableLS", "onDestroy: " + componentName);
        }
        // Holding lock makes the destroyed flag and the handler shutdown a single step for any
        // code that also synchronizes on lock.
        synchronized (lock) {
            destroyed = true;
            ServiceHandler handler = serviceHandler;
            if (handler == null) {
                // Reached only when onCreate never got as far as creating the handler.
                throw new IllegalStateException(
                        "onDestroy: mServiceHandler not set, did you override onCreate() but forget"
                                + " to call super.onCreate()? component="
                                + componentName);
            }
            // Looper.quit drops any messages still queued and ends the handler thread before the
            // handler is unbound.
            handler.getLooper().quit();
            handler.unbind("quit");
        }
        // The framework teardown runs last, after this service's own thread has been stopped.
        super.onDestroy();
    }

    /**
     * Dispatches one watch request by path. Most cases decode data as UTF-8 JSON and read required
     * fields with getString or getInt, which throw when a key is missing. The outer catch then
     * logs the failure and the watch gets no reply. For example, a get_volume payload without
     * "targetIp" creates no task.
     */
    public final void handleRequest(String sourceNodeId, String path, byte[] data) {
        try {
            switch (path) {
                case "/sonos/get_group_details": {
                    // Cases that read a requestId wrap it, together with the sender node, in a
                    // ResponseCallback or ResultCallback, so the task holds what it needs to
                    // address a reply.
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String speakerIp = json.getString("speakerIp");
                    String roomName = json.getString("speakerName");
                    ResponseCallback cb = new ResponseCallback(this, sourceNodeId, requestId);
                    // ControlTask is built here with final argument 2, and elsewhere with 3, 4 and
                    // 5 and with different argument types, so that number and the argument shapes
                    // go together.
                    SonosExecutor.pool.execute(new ControlTask(speakerIp, cb, roomName, 2));
                    break;
                }
                case "/sonos/send_transport_control": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String coordinatorIp = json.getString("coordinatorIp");
                    String command = json.getString("action");

                    // No requestId is read and the callback is an empty Runnable, so nothing is
                    // reported back to the watch for this request.
                    SonosExecutor.pool.execute(new ControlTask(coordinatorIp, command, (Runnable) () -> { }, 3));
                    break;
                }
                case "/sonos/adjust_group_volume": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String coordinatorIp = json.getString("coordinatorIp");
                    int delta = json.getInt("delta");
                    // Group volume passes 1 as the last argument, while the individual-speaker
                    // case below passes 0 for the same class.
                    SonosExecutor.pool.execute(new VolumeAdjustment(coordinatorIp, delta, 1));
                    break;
                }
                case "/sonos/fetch_group_member_volumes": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String coordinatorIp = json.getString("coordinatorIp");
                    ResponseCallback cb = new ResponseCallback(this, sourceNodeId, requestId);
                    // SonosQuery gets 1 here, 2 for favorites, 0 for playlists and 3 for transport
                    // state.
                    SonosExecutor.pool.execute(new SonosQuery(coordinatorIp, cb, 1));
                    break;
                }
                case "/sonos/adjust_individual_volume": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String targetIp = json.getString("speakerIp");
                    int delta = json.getInt("delta");
                    SonosExecutor.pool.execute(new VolumeAdjustment(targetIp, delta, 0));
                    break;
                }
                case "/sonos/get_volume": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String targetIp = json.getString("targetIp");
                    ResponseCallback cb = new ResponseCallback(this, sourceNodeId, requestId);
                    // SonosTask is used with 3 here, 6 for join, 4 for discovery, 2 for topology
                    // and 5 for track metadata, with different second and third arguments.
                    SonosExecutor.pool.execute(new SonosTask(targetIp, 3, cb));
                    break;
                }
                case "/sonos/get_favorites": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String targetIp = json.getString("targetIp");
                    ResponseCallback cb = new ResponseCallback(this, sourceNodeId, requestId);
                    SonosExecutor.pool.execute(new SonosQuery(targetIp, cb, 2));
                    break;
                }
                case "/sonos/get_playlists": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String targetIp = json.getString("targetIp");
                    ResponseCallback cb = new ResponseCallback(this, sourceNodeId, requestId);
                    SonosExecutor.pool.execute(new SonosQuery(targetIp, cb, 0));
                    break;
                }
                case "/sonos/play_playlist": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String targetIp = json.getString("targetIp");
                    // getJSONObject throws when "playlistItem" is missing or is not an object,
                    // which sends the request to the outer catch.
                    PlaylistItem playlist = PlaylistItem.fromJson(json.getJSONObject("playlistItem"));
                    // The last ResultCallback argument is 2 here, 1 for favorites and 0 for
                    // play-mode requests.
                    ResultCallback cb = new ResultCallback(this, sourceNodeId, requestId, 2);
                    SonosExecutor.pool.execute(new ControlTask(playlist, cb, targetIp, 5));
                    break;
                }
                case "/sonos/play_favorite": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String targetIp = json.getString("targetIp");
                    FavoriteItem favItem = FavoriteItem.fromJson(json.getJSONObject("favoriteItem"));
                    ResultCallback cb = new ResultCallback(this, sourceNodeId, requestId, 1);
                    SonosExecutor.pool.execute(new ControlTask(favItem, cb, targetIp, 5));
                    break;
                }
                case "/sonos/set_play_mode": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String targetIp = json.getString("targetIp");
                    String modeString = json.getString("mode");
                    ResultCallback cb = new ResultCallback(this, sourceNodeId, requestId, 0);
                    SonosExecutor.pool.execute(new ControlTask(targetIp, cb, modeString, 4));
                    break;
                }
                case "/sonos/join_group": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String speakerIp = json.getString("speakerIp");
                    String coordinatorUuid = json.getString("coordinatorRinconId");

                    // Join is fire-and-forget: no requestId is read and no callback is passed.
                    SonosExecutor.pool.execute(new SonosTask(speakerIp, 6, coordinatorUuid));
                    break;
                }
                case "/sonos/leave_group": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String speakerIp = json.getString("speakerIp");

                    // Leave is also fire-and-forget and takes only the speaker address.
                    SonosExecutor.pool.execute(new LeaveGroupTask(14, speakerIp));
                    break;
                }
                case "/sonos/discover_sonos": {
                    // Discovery accepts an empty or non-JSON payload. The requestId is read only
                    // when the text starts with "{", and a parse error is logged without stopping
                    // discovery, which then runs with requestId still "".
                    String requestId = "";
                    try {
                        String payload = new String(data, StandardCharsets.UTF_8);
                        if (payload.startsWith("{")) {
                            JSONObject json = new JSONObject(payload);
                            requestId = json.optString("requestId", "");
                        }
                    } catch (Exception jsonEx) {
                        Log.e(TAG, "Failed to parse discoverSonosDevices request payload", jsonEx);
                    }
                    // The application context is passed here, the only case that gives a task a
                    // Context.
                    Context applicationContext = getApplicationContext();
                    DiscoveryCallback discoveryCallback =
                            new DiscoveryCallback(this, requestId, sourceNodeId);
                    Log.d("WSC_SonosControlHelper", "Starting device discovery");
                    SonosExecutor.pool.execute(new SonosTask(applicationContext, 4, discoveryCallback));
                    break;
                }
                case "/sonos/get_topology": {
                    // The inner try logs parse errors with a topology-specific message, and the
                    // task runs on its own new Thread rather than on SonosExecutor.pool.
                    try {
                        JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                        String requestId = json.getString("requestId");
                        String coordinatorIp = json.getString("coordinatorIp");
                        DiscoveryCallback deviceCb = new DiscoveryCallback(this, requestId, sourceNodeId);
                        Log.d("WSC_SonosControlHelper", "Fetching system topology");
                        new Thread(new SonosTask(coordinatorIp, 2, deviceCb)).start();
                    } catch (Exception parseEx) {
                        Log.e(TAG, "Failed to parse getTopology request payload from watch", parseEx);
                    }
                    break;
                }
                case "/sonos/get_transport_state": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String coordinatorIp = json.getString("coordinatorIp");
                    ResponseCallback cb = new ResponseCallback(this, sourceNodeId, requestId);
                    SonosExecutor.pool.execute(new SonosQuery(coordinatorIp, cb, 3));
                    break;
                }
                case "/sonos/get_track_metadata": {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    String requestId = json.getString("requestId");
                    String coordinatorIp = json.getString("coordinatorIp");
                    ResponseCallback cb = new ResponseCallback(this, sourceNodeId, requestId);
                    SonosExecutor.pool.execute(new SonosTask(coordinatorIp, 5, cb));
                    break;
                }
                case "/sonos/ping": {
                    // The ping reports Wi-Fi status instead of starting a task. Any null on the
                    // way (no ConnectivityManager, no active network, no capabilities) leaves
                    // connected false.
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    boolean connected = false;
                    if (cm != null) {
                        Network activeNetwork = cm.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
                            connected =
                                    caps != null
                                            && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        }
                    }
                    // The pong carries 1 when the phone is on Wi-Fi, else 0
                    byte[] pongPayload = {(byte) (connected ? 1 : 0)};
                    // Answers the sender node directly on "/sonos/pong" with a one-byte body and
                    // no requestId; the result of the send is not observed here.
                    WearableClients.getMessageClient(this)
                            .sendMessage(sourceNodeId, "/sonos/pong", pongPayload);
                    break;
                }
                default:
                    // Unknown paths are logged only, so the watch receives no reply.
                    Log.w(TAG, "Unhandled message path: " + path);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to process incoming request for path: " + path, e);
        }
    }

    /**
     * All four channel callbacks are empty, so channel events have no effect on this service.
     */
    @Override
    public final void onChannelOpened(ChannelEvent event) {}

    @Override
    public final void onChannelClosed(ChannelEvent event) {}

    @Override
    public final void onInputClosed(ChannelEvent event) {}

    @Override
    public final void onOutputClosed(ChannelEvent event) {}

    /**
     * Builds a JSON body holding only requestId, e.g. requestId "r7" becomes the bytes of
     * {"requestId":"r7"}, and sends it to targetNodeId on the caller's path. The ResponseListener
     * attached to the send is given 6 and the same path.
     */
    public final void sendResponse(String targetNodeId, String requestId, String path) {
        try {
            JSONObject response = new JSONObject();
            response.put("requestId", requestId);
            byte[] responseBytes = response.toString().getBytes(StandardCharsets.UTF_8);

            WearableClients.getMessageClient(this)
                    .sendMessage(targetNodeId, path, responseBytes)
                    .addListener(new ResponseListener(6, path));
        } catch (Exception e) {
            // JSON or send-setup failures are logged and nothing is sent.
            Log.e(TAG, "Error building response payload for watch", e);
        }
    }
}
