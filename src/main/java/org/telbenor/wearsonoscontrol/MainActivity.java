/*
 * Shows the speaker groups found on the local network and opens a control screen for the group the
 * user picks. onCreate fills the list from a Gson cache kept in the "SonosControlPrefs"
 * preferences. onResume starts a single-thread executor, requests a Wi-Fi network callback and, if
 * Wi-Fi is on, queues a DiscoveryTask. fetchTopology sends a UPnP GetZoneGroupState SOAP request
 * to a speaker and passes the reply to parseTopology, which builds SonosZone objects, caches them
 * through saveTopology and posts them to the UI with BackgroundTask mode 4, the same path the
 * cache takes at startup. openZone stores the chosen group in "SonosPrefs", where the tile service
 * and TileToggleActivity read it.
 */
package org.telbenor.wearsonoscontrol;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.DiscoveryTask;
import unnamed.TopologyNetworkCallback;
import com.google.gson.Gson;
import unnamed.StateItem;
import unnamed.TileUpdate;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonIOException;
import unnamed.LaunchScreenHelper;
import com.google.gson.stream.JsonWriter;
import unnamed.ActivityRef;
import unnamed.BackgroundTask;
import unnamed.SpeakerAdapter;
import unnamed.ServiceHolder;
import unnamed.SonosUrlUtils;
import unnamed.VolumeTileUpdater;
import unnamed.ToggleTileUpdater;

public class MainActivity extends ServiceHolder {

    private static final String TAG = "WSC_";
    /**
     * Reset to false on every onResume; parseTopology only queues the BackgroundTask mode 5 job
     * while it is false.
     */
    public boolean isScanning = false;

    public ConnectivityManager connectivityManager;
    public TopologyNetworkCallback networkCallback;
    public WifiManager wifiManager;
    /**
     * Has one worker thread, so discovery and the mode 5 job run one after another in the order
     * they were queued. onResume recreates it when it is missing or shut down, and onDestroy shuts
     * it down.
     */
    public ExecutorService backgroundExecutor;

    public ListView listView;
    public TextView emptyStateText;
    public SpeakerAdapter adapter;
    /**
     * This instance is handed to SpeakerAdapter in onCreate; the field is final, so the adapter
     * and the activity keep referring to the same list.
     */
    public final ArrayList<SonosZone> zoneList = new ArrayList<>();
    /**
     * True on a fresh start and restored across recreation; together with isScanning it decides
     * whether parseTopology queues the mode 5 job.
     */
    public boolean isInitialLaunch = true;

    /**
     * Installs a LaunchScreenHelper on API 31 and up, or a StateItem otherwise, before
     * super.onCreate and setContentView. It then restores isInitialLaunch, binds the adapter to
     * zoneList and shows any cached zones.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        (Build.VERSION.SDK_INT >= 31 ? new LaunchScreenHelper(this) : new StateItem(6, this)).install();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState != null) {
            // A restored bundle without the key yields false; otherwise the value written by
            // onSaveInstanceState comes back.
            isInitialLaunch = savedInstanceState.getBoolean("isInitialLaunch", false);
        } else {
            isInitialLaunch = true;
        }

        // WifiManager is taken from the application context, while ConnectivityManager below uses
        // the activity itself.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        listView = findViewById(R.id.list_speakers);
        emptyStateText = findViewById(R.id.text_empty_state);
        
        adapter = new SpeakerAdapter(zoneList, new ActivityRef(this), 1);
        listView.setAdapter(adapter);

        List<SonosZone> savedZones = new ArrayList<>();
        // Written by saveTopology and null until a save has happened; a blank string is treated
        // the same way.
        String json = getSharedPreferences("SonosControlPrefs", MODE_PRIVATE).getString("cached_zones_json", null);
        if (json != null && !json.isEmpty()) {
            try {
                Gson mapper = new Gson();
                // The parameterized List type tells Gson to build SonosZone elements; with a raw
                // List it would produce generic maps instead.
                Type mapType = TypeToken.getParameterized(List.class, SonosZone.class).getType();
                List<SonosZone> parsedList = mapper.fromJson(json, mapType);
                if (parsedList != null) {
                    savedZones = parsedList;
                }
            } catch (Exception e) {
                // A corrupt cache is only logged: savedZones stays empty and the list waits for
                // discovery.
                Log.e(TAG, "Failed to parse cached topology JSON: " + e.getMessage(), e);
            }
        }

        if (!savedZones.isEmpty()) {
            Log.d(TAG, "Loaded " + savedZones.size() + " cached zones on startup.");
            // onCreate runs on the main thread, so runOnUiThread runs the task at once; it is the
            // same mode 4 task that parseTopology posts with fresh results.
            runOnUiThread(new BackgroundTask(this, 4, savedZones));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isInitialLaunch", isInitialLaunch);
    }

    @Override
    public final void onResume() {
        super.onResume();
        isScanning = false;
        
        if (backgroundExecutor == null || backgroundExecutor.isShutdown()) {
            backgroundExecutor = Executors.newSingleThreadExecutor();
        }

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        // A new callback is made on each resume; onPause unregisters it and clears the field,
        // pairing each resume with one registration.
        networkCallback = new TopologyNetworkCallback(this);

        try {
            connectivityManager.requestNetwork(request, networkCallback);
        } catch (Exception e) {
            // On failure the field still holds the callback, so onPause will still try to
            // unregister it and will log the error that raises.
            Log.e(TAG, "Error requesting network callback", e);
        }

        // Discovery starts at once when Wi-Fi is already enabled, without waiting for the network
        // callback.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            Log.d(TAG, "Wi-Fi is already active. Starting direct SSDP Discovery...");
            if (backgroundExecutor != null && !backgroundExecutor.isShutdown()) {
                backgroundExecutor.execute(new DiscoveryTask(this, 0));
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (connectivityManager != null && networkCallback != null) {
            try {
                // unregisterNetworkCallback throws IllegalArgumentException for a callback that
                // was never registered, as after a failed requestNetwork in onResume; the catch
                // keeps onPause from crashing.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                Log.e(TAG, "Error unregistering NetworkCallback: " + e.getMessage());
            }
            networkCallback = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (backgroundExecutor != null && !backgroundExecutor.isShutdown()) {
            // shutdownNow drops queued tasks and interrupts the one that is running.
            backgroundExecutor.shutdownNow();
        }
    }

    /**
     * This is a blocking network call, so it must not run on the main thread. SonosUrlUtils.format
     * builds the URL from the scheme, targetIp and the port 1400 control path. Connect and read
     * each time out after 3000 ms. Only an HTTP 200 body is parsed; any other status is dropped
     * without a log.
     */
    public final void fetchTopology(String targetIp) {
        String url = SonosUrlUtils.format("http://", targetIp, ":1400/ZoneGroupTopology/Control");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // The SOAPACTION header names the same action as the GetZoneGroupState element in the
            // body, so the two must change together.
            conn.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ZoneGroupTopology:1#GetZoneGroupState\"");
            conn.setDoOutput(true);
            String soapBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                    "<s:Body>" +
                    "<u:GetZoneGroupState xmlns:u=\"urn:schemas-upnp-org:service:ZoneGroupTopology:1\"/>" +
                    "</s:Body>" +
                    "</s:Envelope>";
            // The body is written and its stream closed before getResponseCode, which completes
            // the exchange and waits for the status.
            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = soapBody.getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            if (conn.getResponseCode() == 200) {
                StringBuilder response = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                    String responseLine;
                    while ((responseLine = br.readLine()) != null) {
                        // Lines are trimmed and joined with no separator, so line breaks and
                        // indentation between lines vanish before parsing.
                        response.append(responseLine.trim());
                    }
                }
                // Parsing runs on this same thread; parseTopology moves the list update to the
                // main thread itself.
                parseTopology(response.toString());
            }
        } catch (Exception e) {
            // Timeouts, refused connections and I/O errors land here and are only logged; nothing
            // is retried.
            Log.e(TAG, "Failed to fetch ZoneGroupTopology: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The first member flagged as coordinator supplies the UUID passed as SPEAKER_RINCON; if no
     * member is flagged, it stays the empty string.
     */
    public final void openZone(SonosZone zone) {
        String coordUuid = "";
        Iterator<SonosSpeaker> it = zone.members.iterator();
        while (true) {
            if (!it.hasNext()) break;
            SonosSpeaker sp = it.next();
            if (sp.isCoordinator) {
                coordUuid = sp.uuid;
                break;
            }
        }

        // SonosTileService.onTileRequest and TileToggleActivity read these two keys. apply updates
        // the in-memory values at once and writes to disk later.
        getSharedPreferences("SonosPrefs", MODE_PRIVATE).edit()
                .putString("last_speaker_ip", zone.coordinatorIp)
                .putString("last_speaker_name", zone.displayName)
                .apply();

        try {
            // The tile updates are requested after the save above. A failure here is logged and
            // does not stop the control screen from opening.
            ArrayList<TileUpdate> updaters = new ArrayList<>();
            updaters.add(new VolumeTileUpdater(this));
            updaters.add(new ToggleTileUpdater(this));

            for (TileUpdate updater : updaters) {
                updater.update();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to update TileService: " + e.getMessage());
        }

        // ControlActivity receives the group's display name, coordinator IP and coordinator UUID.
        Intent intent = new Intent(this, ControlActivity.class);
        intent.putExtra("SPEAKER_NAME", zone.displayName);
        intent.putExtra("SPEAKER_IP", zone.coordinatorIp);
        intent.putExtra("SPEAKER_RINCON", coordUuid);
        startActivity(intent);
    }

    /**
     * Parses twice: first the SOAP envelope, then the zone state XML carried as text inside it.
     * Any exception, including a malformed inner document, is logged and leaves the list and the
     * cache unchanged.
     */
    public final void parseTopology(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document outerDoc = builder.parse(new InputSource(new StringReader(xml)));
            NodeList stateNodes = outerDoc.getElementsByTagName("ZoneGroupState");

            if (stateNodes.getLength() == 0) {
                Log.e(TAG, "No ZoneGroupState node found in response.");
                return;
            }

            // The zone group state is an escaped XML document inside the SOAP response
            String innerXmlStr = stateNodes.item(0).getTextContent();
            // An empty state string ends parsing with no log and no change to the UI.
            if (innerXmlStr == null || innerXmlStr.isEmpty()) return;

            Document innerDoc = builder.parse(new InputSource(new StringReader(innerXmlStr)));
            NodeList zoneGroups = innerDoc.getElementsByTagName("ZoneGroup");
            ArrayList<SonosZone> zones = new ArrayList<>();

            for (int i = 0; i < zoneGroups.getLength(); i++) {
                Element groupNode = (Element) zoneGroups.item(i);
                SonosZone zone = new SonosZone();
                // DOM getAttribute returns an empty string for a missing attribute, so groupId and
                // coordUuid are never null.
                zone.groupId = groupNode.getAttribute("ID");
                String coordUuid = groupNode.getAttribute("Coordinator");

                // getElementsByTagName searches all descendants, so members nested deeper inside
                // the group element are picked up too.
                NodeList members = groupNode.getElementsByTagName("ZoneGroupMember");
                for (int j = 0; j < members.getLength(); ++j) {
                    Element memberNode = (Element) members.item(j);

                    // Bridge devices are skipped; a group made only of bridges ends up with no
                    // members and is dropped below.
                    if ("1".equals(memberNode.getAttribute("IsZoneBridge"))) {
                        continue;
                    }

                    SonosSpeaker speaker = new SonosSpeaker();
                    speaker.name = memberNode.getAttribute("ZoneName");
                    speaker.uuid = memberNode.getAttribute("UUID");
                    String location = memberNode.getAttribute("Location");
                    if (location != null && location.contains("//")) {
                        speaker.ip = location.split("//")[1].split(":")[0];
                    }

                    // uuid is never null here, since getAttribute returns "" when the attribute is
                    // absent. If the coordinator was skipped as a bridge or is not listed,
                    // coordinatorIp stays unset.
                    boolean isCoord = speaker.uuid.equals(coordUuid);
                    speaker.isCoordinator = isCoord;
                    if (isCoord) zone.coordinatorIp = speaker.ip;
                    zone.members.add(speaker);
                }

                if (!zone.members.isEmpty()) {
                    // The coordinator's name goes first in the display name; it is empty when no
                    // member is the coordinator.
                    String coordName = "";
                    for (SonosSpeaker s : zone.members) {
                        if (s.isCoordinator) {
                            coordName = s.name;
                            break;
                        }
                    }

                    ArrayList<String> namesList = new ArrayList<>();
                    if (!coordName.isEmpty()) {
                        namesList.add(coordName);
                    }

                    for (SonosSpeaker s : zone.members) {
                        // Duplicate names appear only once, so isMultiRoom follows the distinct
                        // names, not the member count. For example, coordinator "Kitchen" with
                        // members "Kitchen" and "Den" gives "Kitchen + Den" and true, while two
                        // members both named "Den" give "Den" and false.
                        if (s.name != null && !namesList.contains(s.name)) {
                            namesList.add(s.name);
                        }
                    }
                    
                    if (namesList.size() == 1) {
                        zone.displayName = namesList.get(0);
                        zone.isMultiRoom = false;
                    } else {
                        zone.displayName = String.join(" + ", namesList);
                        zone.isMultiRoom = true;
                    }

                    zones.add(zone);
                }
            }

            // With no usable groups nothing is cached or shown, so an empty result leaves the last
            // good list in place.
            if (!zones.isEmpty()) {
                // The cache is written first, and then the list update is posted to the main
                // thread.
                saveTopology(zones);
                runOnUiThread(new BackgroundTask(this, 4, zones));

                // The mode 5 job runs only on an initial launch, while no scan is flagged and the
                // executor is alive. On the single worker thread it starts after the current task
                // ends.
                if (isInitialLaunch && !isScanning && backgroundExecutor != null && !backgroundExecutor.isShutdown()) {
                    backgroundExecutor.execute(new BackgroundTask(this, 5, zones));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing topology XML: " + e.getMessage(), e);
        }
    }

    /**
     * Serializes the zones as compact JSON, without HTML escaping and without null fields, and
     * stores the result under "cached_zones_json" for onCreate to read. Any failure is logged and
     * the previous cache stays.
     */
    public final void saveTopology(ArrayList<SonosZone> zones) {
        try {
            Gson mapper = new Gson();
            // The runtime class is the write type here. onCreate reads the data back with the type
            // from TypeToken.getParameterized(List.class, SonosZone.class).
            Type rawType = zones.getClass();
            StringWriter stringWriter = new StringWriter();
            try {
                JsonWriter jsonWriter = mapper.newJsonWriter(stringWriter);
                jsonWriter.setFormattingStyle(com.google.gson.FormattingStyle.COMPACT);
                jsonWriter.setHtmlSafe(false);
                jsonWriter.setSerializeNulls(false);
                mapper.toJson(zones, rawType, jsonWriter);
            } catch (IOException e) {
                // Wraps the checked IOException so that the outer catch logs it and nothing is
                // stored.
                throw new JsonIOException(e);
            }
            String outJson = stringWriter.toString();
            
            getSharedPreferences("SonosControlPrefs", MODE_PRIVATE).edit()
                    .putString("cached_zones_json", outJson)
                    .apply();

            Log.i(TAG, "Successfully saved " + zones.size() + " zones to SharedPreferences.");
        } catch (Exception e) {
            Log.e(TAG, "Failed to save topology to preferences: " + e.getMessage(), e);
        }
    }
}
