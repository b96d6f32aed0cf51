/*
 * Runs one of many small jobs picked by taskId, and firstArg and secondArg take different types
 * for each job. Several jobs send UPnP SOAP requests over HTTP to a speaker on port 1400 and parse
 * the XML reply. They then hand the result to a callback or post a follow-up onto an activity's UI
 * thread, sometimes as another BackgroundTask: fetchFavorites posts task 1, and task 5 posts task
 * 6. Other jobs refresh activity lists and views, complete or read tile futures, or decode tile
 * lifecycle events and pass them to WearTileService. The fields are final, so one instance can be
 * posted or run more than once.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.telbenor.wearsonoscontrol.FavoritesActivity;
import org.telbenor.wearsonoscontrol.GroupManagementActivity;
import org.telbenor.wearsonoscontrol.GroupVolumeActivity;
import org.telbenor.wearsonoscontrol.MainActivity;
import org.telbenor.wearsonoscontrol.SonosZone;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each instance carries a branch number and two untyped arguments. The caller must pass objects of
 * the types that branch casts to, or run() fails with a ClassCastException.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run(). Any value outside 0 to 20 falls to the default branch, which
     * sends tile resources.
     */
    public final int taskId;
    /**
     * The meaning depends on taskId: an activity, IP string, holder, future or request here, and
     * the list, callback or object it works on in secondArg.
     */
    public final Object firstArg;
    public final Object secondArg;

    /**
     * taskId sits between the two objects in the argument order, e.g. new BackgroundTask(activity,
     * 6, zone) as task 5 builds it.
     */
    public BackgroundTask(Object firstArg, int taskId, Object secondArg) {
        this.taskId = taskId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Dispatches on taskId, and every branch returns on its own. The network branches block the
     * calling thread for up to their connect timeout plus read timeout per request.
     */
    @Override
    public final void run() {
        int i = this.taskId;
        Object obj = this.firstArg;
        Object obj2 = this.secondArg;

        switch (i) {
            case 0: {
                ServiceHolder holder0 = (ServiceHolder) obj;
                // The work is not done here: the tile binding and holder go into a ServiceCallback
                // that is submitted to the holder's service.
                holder0.service.submit(new ServiceCallback((TileBinding) obj2, holder0));
                return;
            }

            case 1: {
                // Runs on the UI thread when posted by fetchFavorites. The progress bar is hidden
                // and the list shown whatever the result.
                FavoritesActivity favoritesActivity = (FavoritesActivity) obj;
                ArrayList newFavorites = (ArrayList) obj2;
                ArrayList currentList = favoritesActivity.favorites;
                
                favoritesActivity.progressBar.setVisibility(View.GONE);
                favoritesActivity.favoritesList.setVisibility(View.VISIBLE);
                
                // An empty result, which is also what a failed fetch delivers, keeps the old
                // entries and only shows a toast.
                if (newFavorites.isEmpty()) {
                    Toast.makeText(favoritesActivity, "No favourites found", Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter reads this same list, so it is refilled in place and then
                    // notified rather than replaced by a new object.
                    currentList.clear();
                    currentList.addAll(newFavorites);
                    favoritesActivity.adapter.notifyDataSetChanged();
                }
                return;
            }

            case 2: {
                GroupManagementActivity activity = (GroupManagementActivity) obj;
                String targetIp = (String) obj2;
                // Asks the speaker at targetIp for the zone-group state through the
                // ZoneGroupTopology service.
                String url = SonosUrlUtils.format("http://", targetIp, ":1400/ZoneGroupTopology/Control");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // Connect and read each wait at most 3000 ms, so an unreachable host fails
                    // within about six seconds.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                    conn.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ZoneGroupTopology:1#GetZoneGroupState\"");
                    conn.setDoOutput(true);

                    String soapBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:GetZoneGroupState xmlns:u=\"urn:schemas-upnp-org:service:ZoneGroupTopology:1\"/></s:Body></s:Envelope>";
                    // Encoding up front gives the exact byte count passed to write below.
                    byte[] bytes = soapBody.getBytes("utf-8");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(bytes, 0, bytes.length);
                    }

                    // getResponseCode sends the request and reads the status. Only 200 leads to
                    // reading and parsing the body.
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        StringBuilder response = new StringBuilder();
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                            String responseLine;
                            while ((responseLine = br.readLine()) != null) {
                                // Each line is trimmed and joined without separators, so the reply
                                // reaches parseTopology as one line. For example, the lines "<a>"
                                // and "  <b/>" become "<a><b/>".
                                response.append(responseLine.trim());
                            }
                        }
                        // parseTopology is called on this worker thread. Only the two failure
                        // paths go through runOnUiThread.
                        activity.parseTopology(response.toString());
                    } else {
                        // A non-200 reply passes its status code to StatusCodeTask on the UI
                        // thread.
                        activity.runOnUiThread(new StatusCodeTask(code, 0, activity));
                    }
                } catch (Exception e) {
                    // Any exception, including timeouts and a malformed address, is logged and
                    // reported through ShowTopologyErrorTask.
                    android.util.Log.e("WSC_GroupMgmt", "Failed to fetch group topology: " + e.getMessage());
                    activity.runOnUiThread(new ShowTopologyErrorTask(activity, 0));
                } finally {
                    // The finally block disconnects on every path. conn is still null only when
                    // openConnection itself threw.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return;
            }

            case 3: {
                GroupManagementActivity activity = (GroupManagementActivity) obj;
                ArrayList newMembers = (ArrayList) obj2;
                // The list the adapter shows is cleared and refilled before the emptiness check,
                // so an empty result also removes the old speakers.
                ArrayList members = activity.members;
                members.clear();
                members.addAll(newMembers);
                if (members.isEmpty()) {
                    // When the list is empty only a message is shown, and the visibility of the
                    // loading text and the list is left as it was.
                    activity.showMessage("No speakers found");
                } else {
                    View vLoading = activity.emptyStateText;
                    // Both views are null-checked, and the adapter is still notified when either
                    // one is missing.
                    if (vLoading != null && activity.membersList != null) {
                        vLoading.setVisibility(View.GONE);
                        activity.membersList.setVisibility(View.VISIBLE);
                    }
                    activity.adapter.notifyDataSetChanged();
                }
                return;
            }

            case 4: {
                MainActivity mainActivity = (MainActivity) obj;
                List newList = (List) obj2;
                // Same in-place refill as task 3, but here emptiness switches the empty-state text
                // and the list view in opposite directions.
                ArrayList zones = mainActivity.zoneList;
                zones.clear();
                zones.addAll(newList);
                
                if (zones.isEmpty()) {
                    mainActivity.emptyStateText.setVisibility(View.VISIBLE);
                    mainActivity.listView.setVisibility(View.GONE);
                } else {
                    mainActivity.emptyStateText.setVisibility(View.GONE);
                    mainActivity.listView.setVisibility(View.VISIBLE);
                    // The adapter is notified only when there are zones. On empty the list view is
                    // hidden without a refresh.
                    mainActivity.adapter.notifyDataSetChanged();
                }
                return;
            }

            case 5: {
                MainActivity activity = (MainActivity) obj;
                ArrayList zones = (ArrayList) obj2;
                // Look for a zone that is already playing and open it directly
                for (Object item : zones) {
                    SonosZone zone = (SonosZone) item;
                    // isInitialLaunch is checked before each zone, so clearing it anywhere stops
                    // the probing at the next iteration.
                    if (!activity.isInitialLaunch) {
                        break;
                    }
                    String ip = zone.coordinatorIp;
                    // Zones without a coordinator address are skipped without sending a request.
                    if (ip == null || ip.isEmpty()) {
                        continue;
                    }

                    HttpURLConnection connection = null;
                    // Stays UNKNOWN on any error or non-200 reply. That never matches the active
                    // states below, so the zone is passed over.
                    String transportState = "UNKNOWN";
                    try {
                        connection = (HttpURLConnection) new URL("http://" + ip + ":1400/MediaRenderer/AVTransport/Control").openConnection();
                        // Each zone can cost up to 2000 ms to connect and 2000 ms to read, and
                        // zones are probed one after another.
                        connection.setConnectTimeout(2000);
                        connection.setReadTimeout(2000);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                        connection.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"");
                        connection.setDoOutput(true);

                        String soapBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:GetTransportInfo xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:GetTransportInfo></s:Body></s:Envelope>";

                        try (OutputStream os = connection.getOutputStream()) {
                            os.write(soapBody.getBytes(StandardCharsets.UTF_8));
                        }

                        if (connection.getResponseCode() == 200) {
                            // Lines are appended untrimmed and without separators, which is enough
                            // for the text search below.
                            try (java.io.InputStream is = connection.getInputStream()) {
                                BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                                StringBuilder sb = new StringBuilder();
                                String line;
                                while ((line = br.readLine()) != null) {
                                    sb.append(line);
                                }
                                String response = sb.toString();
                                // The state is cut out of the raw text instead of parsing the XML.
                                // For
                                // ...<CurrentTransportState>PLAYING</CurrentTransportState>...,
                                // start lands just past the opening tag and end at the closing
                                // tag, giving PLAYING.
                                if (response.contains("<CurrentTransportState>")) {
                                    int start = response.indexOf("<CurrentTransportState>") + "<CurrentTransportState>".length();
                                    int end = response.indexOf("</CurrentTransportState>", start);
                                    transportState = response.substring(start, end).trim();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Ignore connection errors
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                    // Both PLAYING and TRANSITIONING count as active, compared ignoring case. The
                    // first matching zone in list order wins.
                    if ("PLAYING".equalsIgnoreCase(transportState) || "TRANSITIONING".equalsIgnoreCase(transportState)) {
                        // Clearing isInitialLaunch makes any later run of this loop stop at its
                        // first check, so only one zone is opened automatically. Task 6 then opens
                        // this zone on the UI thread.
                        activity.isInitialLaunch = false;
                        activity.isScanning = false;
                        android.util.Log.i("WSC_", "Active playing zone found (" + zone.displayName + "). Auto-launching ControlActivity...");
                        activity.runOnUiThread(new BackgroundTask(activity, 6, zone));
                        return;
                    }
                }
                // Reached when no zone was active or the loop stopped early. Scanning is marked
                // finished either way.
                activity.isScanning = false;
                return;
            }

            case 6: {
                MainActivity mainActivity = (MainActivity) obj;
                SonosZone zone = (SonosZone) obj2;
                // Opens the zone that task 5 chose. Task 5 posts this through runOnUiThread.
                mainActivity.openZone(zone);
                return;
            }

            case 7: {
                MaterialButton button = (MaterialButton) obj;
                Runnable runnable = (Runnable) obj2;
                // The supplied runnable runs first. After it, any layout params waiting in
                // pendingLayoutParams are applied, that field is cleared, and pendingWidth is
                // reset to Integer.MIN_VALUE.
                runnable.run();
                LinearLayout.LayoutParams layoutParams = button.pendingLayoutParams;
                if (layoutParams != null) {
                    button.setLayoutParams(layoutParams);
                    button.pendingLayoutParams = null;
                    button.pendingWidth = Integer.MIN_VALUE;
                }
                // requestLayout runs even when nothing was pending, so the runnable's changes are
                // always laid out again.
                button.requestLayout();
                return;
            }

            case 8: {
                TextSupport textSupport = (TextSupport) obj;
                // Applies the given typeface through TextSupport.
                textSupport.applyTypeface((Typeface) obj2);
                return;
            }

            case 9: {
                String ip = (String) obj;
                // Queries the transport state of the speaker at ip and calls the callback exactly
                // once, whatever happens.
                TransportStateCallback callback = (TransportStateCallback) obj2;
                android.util.Log.d("WSC_Control", "getTransportState querying IP: " + ip);
                String url = "http://" + ip + ":1400/MediaRenderer/AVTransport/Control";
                // STOPPED is delivered for a non-200 reply, a missing tag or any exception.
                String state = "STOPPED";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                    conn.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"");
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setDoOutput(true);
                    String soapBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:GetTransportInfo xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:GetTransportInfo></s:Body></s:Envelope>";
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(soapBody.getBytes(StandardCharsets.UTF_8));
                    }
                    int resp = conn.getResponseCode();
                    android.util.Log.d("WSC_Control", "GetTransportInfo HTTP response code: " + resp);
                    if (resp == 200) {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        // Namespace awareness lets getElementsByTagNameNS with "*" find the
                        // element whatever prefix the reply gives it.
                        dbf.setNamespaceAware(true);
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        org.w3c.dom.Document doc;
                        try (java.io.InputStreamReader reader = new java.io.InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                            doc = db.parse(new org.xml.sax.InputSource(reader));
                        }
                        org.w3c.dom.NodeList nodes = doc.getElementsByTagNameNS("*", "CurrentTransportState");
                        if (nodes.getLength() > 0) {
                            // Unlike task 5, the text is passed on without trimming.
                            state = nodes.item(0).getTextContent();
                            android.util.Log.d("WSC_Control", "Parsed CurrentTransportState: " + state);
                        } else {
                            android.util.Log.w("WSC_Control", "GetTransportInfo XML response contained no <CurrentTransportState> tag");
                        }
                    } else {
                        android.util.Log.e("WSC_Control", "GetTransportInfo request failed with status: " + resp);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    android.util.Log.e("WSC_Control", "Error fetching transport state from IP: " + ip, e);
                }
                android.util.Log.d("WSC_Control", "Delivering transport state to callback: " + state);
                // The callback runs on this worker thread and is not posted to the UI thread.
                callback.onTransportState(state);
                return;
            }

            case 10: {
                String targetIp = (String) obj;
                VolumeCallback callback = (VolumeCallback) obj2;

                // A null or empty address returns -1 at once, the same value used for every
                // failure below.
                if (targetIp == null || targetIp.isEmpty()) {
                    android.util.Log.e("WSC_Control", "getVolume failed: targetIp is null or empty");
                    callback.onVolume(-1);
                    return;
                }

                // Reads the Master channel volume through the RenderingControl service, with 2000
                // ms connect and read timeouts.
                String url = SonosUrlUtils.format("http://", targetIp, ":1400/MediaRenderer/RenderingControl/Control");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                    conn.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:RenderingControl:1#GetVolume\"");
                    conn.setDoOutput(true);

                    String soapBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:GetVolume xmlns:u=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID>0</InstanceID><Channel>Master</Channel></u:GetVolume></s:Body></s:Envelope>";
                    byte[] bytes = soapBody.getBytes(StandardCharsets.UTF_8);
                    try (java.io.OutputStream os = conn.getOutputStream()) {
                        os.write(bytes);
                    }

                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        dbf.setNamespaceAware(true);
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        org.w3c.dom.Document doc;
                        try (java.io.InputStream is = conn.getInputStream()) {
                            org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(new java.io.InputStreamReader(is, StandardCharsets.UTF_8));
                            doc = db.parse(inputSource);
                        }
                        org.w3c.dom.NodeList list = doc.getElementsByTagNameNS("*", "CurrentVolume");
                        if (list.getLength() > 0) {
                            // The text is trimmed before parsing, so a value such as " 25 " yields
                            // 25.
                            String volText = list.item(0).getTextContent().trim();
                            try {
                                int vol = Integer.parseInt(volText);
                                callback.onVolume(vol);
                                // Returning here still runs the finally block, so the connection
                                // is closed. The -1 call at the end is skipped, which keeps the
                                // callback to a single call.
                                return;
                            } catch (NumberFormatException e) {
                                android.util.Log.e("WSC_Control", "Failed to parse volume integer from: " + volText);
                            }
                        } else {
                            android.util.Log.w("WSC_Control", "CurrentVolume tag missing in SOAP response from " + targetIp);
                        }
                    } else {
                        android.util.Log.e("WSC_Control", "GetVolume SOAP call returned HTTP status: " + responseCode);
                    }
                } catch (java.net.SocketTimeoutException e) {
                    android.util.Log.w("WSC_Control", "Timed out fetching volume for IP: " + targetIp);
                } catch (java.io.IOException e) {
                    android.util.Log.w("WSC_Control", "IO error fetching volume for IP " + targetIp + ": " + e.getMessage());
                } catch (Exception e) {
                    android.util.Log.e("WSC_Control", "Failed to get volume for IP: " + targetIp, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Every path that did not deliver a parsed volume ends here with -1.
                callback.onVolume(-1);
                return;
            }

            case 11: {
                final String targetIp = (String) obj;
                final ActivityRef activityRef = (ActivityRef) obj2;

                // Collects the volume of every member of the group that contains targetIp. The
                // list stays empty on any failure and is posted either way.
                ArrayList<Speaker> memberVolumes = new ArrayList<>();
                String zoneGroupTopologyUrl = SonosUrlUtils.format("http://", targetIp, ":1400/ZoneGroupTopology/Control");

                try {
                    URL url = new URL(zoneGroupTopologyUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                    conn.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ZoneGroupTopology:1#GetZoneGroupState\"");
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setDoOutput(true);

                    String soapBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                            + "<s:Body><u:GetZoneGroupState xmlns:u=\"urn:schemas-upnp-org:service:ZoneGroupTopology:1\"/></s:Body>"
                            + "</s:Envelope>";

                    try (java.io.OutputStream os = conn.getOutputStream()) {
                        os.write(soapBody.getBytes(StandardCharsets.UTF_8));
                    }

                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        dbf.setNamespaceAware(true);
                        javax.xml.parsers.DocumentBuilder builder = dbf.newDocumentBuilder();

                        org.w3c.dom.Document doc;
                        try (java.io.InputStreamReader reader = new java.io.InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                            org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(reader);
                            doc = builder.parse(inputSource);
                        }

                        // Only the first ZoneGroupState element is used.
                        org.w3c.dom.NodeList stateNodes = doc.getElementsByTagNameNS("*", "ZoneGroupState");
                        if (stateNodes.getLength() > 0) {
                            // ZoneGroupState holds the group description as escaped XML text. Its
                            // text content is therefore parsed again, as a second document, with
                            // the same builder.
                            String innerXml = stateNodes.item(0).getTextContent();
                            org.xml.sax.InputSource groupSource = new org.xml.sax.InputSource(new java.io.StringReader(innerXml));
                            org.w3c.dom.Document groupDoc = builder.parse(groupSource);
                            // Lookups in the inner document use plain tag names, without
                            // namespaces.
                            org.w3c.dom.NodeList groupNodes = groupDoc.getElementsByTagName("ZoneGroup");

                            for (int k = 0; k < groupNodes.getLength(); k++) {
                                org.w3c.dom.Element groupEl = (org.w3c.dom.Element) groupNodes.item(k);
                                org.w3c.dom.NodeList members = groupEl.getElementsByTagName("ZoneGroupMember");

                                // First pass: a group qualifies when UpnpUtils.extractHost of any
                                // member's Location attribute equals targetIp.
                                boolean isInTargetGroup = false;
                                for (int j = 0; j < members.getLength(); j++) {
                                    org.w3c.dom.Element memberEl = (org.w3c.dom.Element) members.item(j);
                                    String locUrl = memberEl.getAttribute("Location");
                                    if (UpnpUtils.extractHost(locUrl).equals(targetIp)) {
                                        isInTargetGroup = true;
                                        break;
                                    }
                                }

                                if (isInTargetGroup) {
                                    // Second pass: collects every member of the matching group,
                                    // targetIp included. The break after the loop stops at the
                                    // first matching group.
                                    for (int j = 0; j < members.getLength(); j++) {
                                        org.w3c.dom.Element memberEl = (org.w3c.dom.Element) members.item(j);
                                        String name = memberEl.getAttribute("ZoneName");
                                        String locUrl = memberEl.getAttribute("Location");
                                        String memberIp = UpnpUtils.extractHost(locUrl);
                                        // Members whose extracted address is empty are left out.
                                        // Each remaining member costs a separate synchronous
                                        // UpnpUtils.getVolume call, so a group of n speakers makes
                                        // n more requests in a row.
                                        if (!memberIp.isEmpty()) {
                                            int vol = UpnpUtils.getVolume(memberIp);
                                            // Speaker takes the volume, the name and the address,
                                            // in that order.
                                            memberVolumes.add(new Speaker(vol, name, memberIp));
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    android.util.Log.e("WSC_Control", "Error fetching group member volumes", e);
                }

                // Post to UI thread
                GroupVolumeActivity activity = (GroupVolumeActivity) activityRef.activity;
                // The list is posted even when empty. activityRef.activity must be a
                // GroupVolumeActivity, or the cast above fails.
                activity.runOnUiThread(new GroupVolumeRunnable(activity, memberVolumes, 0));
                return;
            }

            case 12: {
                // firstArg is the speaker IP, and secondArg is an ActivityRef whose activity
                // receives task 1.
                fetchFavorites();
                return;
            }

            case 13: {
                String followerIp = (String) obj;
                String coordinatorRincon = (String) obj2;
                // Makes the follower join a group by setting its transport URI to the x-rincon:
                // prefix followed by the coordinator identifier passed in.
                android.util.Log.d("WSC_Control", "joinGroup linking follower IP: " + followerIp + " to coordinator RINCON: " + coordinatorRincon);
                String url = SonosUrlUtils.format("http://", followerIp, ":1400/MediaRenderer/AVTransport/Control");
                String uri = "x-rincon:" + coordinatorRincon;
                
                UpnpUtils.postSoapAction(
                        url,
                        "urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI",
                        "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                        "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                        "<s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" +
                        "<InstanceID>0</InstanceID><CurrentURI>" + uri + "</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>" +
                        "</u:SetAVTransportURI></s:Body></s:Envelope>"
                );
                return;
            }

            case 14: {
                // firstArg is the speaker IP, and secondArg is the TrackMetadataCallback.
                fetchTrackMetadata();
                return;
            }

            case 15: {
                TileAuthFuture tileAuthFuture = (TileAuthFuture) obj;
                PendingRequest pendingRequest = (PendingRequest) obj2;
                // Complete the future with the loaded resource, or with the failure
                try {
                    // pendingRequest.get() blocks until the request finishes. Its resource is
                    // wrapped as the future's success value.
                    ResolvedResource resolvedResource = new ResolvedResource(((ResourceHolder) pendingRequest.get()).resource);
                    // casValue succeeds only while the future still holds null. A future that
                    // already has a value is left alone, and complete is not called a second time.
                    if (BaseFuture.atomicHelper.casValue(tileAuthFuture, null, resolvedResource)) {
                        BaseFuture.complete(tileAuthFuture);
                    }
                } catch (RuntimeException | InterruptedException | ExecutionException e2) {
                    ErrorResult errorResult = new ErrorResult(e2);
                    if (BaseFuture.atomicHelper.casValue(tileAuthFuture, null, errorResult)) {
                        BaseFuture.complete(tileAuthFuture);
                    }
                }
                return;
            }

            // Tasks 16 to 19 each decode one tile lifecycle event, and task 20 answers a tile
            // request.
            case 16: {
                onTileAddEvent();
                return;
            }

            case 17: {
                onTileEnterEvent();
                return;
            }

            case 18: {
                onTileLeaveEvent();
                return;
            }

            case 19: {
                onTileRemoveEvent();
                return;
            }

            case 20: {
                onTileRequest();
                return;
            }

            default: {
                // Any taskId not matched above sends resource bytes. It waits on a TileAuthFuture,
                // the kind of future task 15 completes, and passes the serialized resource to
                // WearTileService.sendResources.
                TileResources tileResources = (TileResources) obj;
                TileAuthFuture tileAuthFuture = (TileAuthFuture) obj2;
                try {
                    // get() blocks this thread until the future is completed.
                    WearTileService.sendResources(tileResources, ((ResolvedResource) tileAuthFuture.get()).resource.toByteArray());
                } catch (java.util.concurrent.CancellationException | java.util.concurrent.ExecutionException | InterruptedException e) {
                    // A failed, cancelled or interrupted future is only logged, and no resources
                    // are sent.
                    android.util.Log.e("TileService", "onTileResourcesRequest Future failed", e);
                }
                return;
            }
        }
    }

    /**
     * Browses a favourites container through the speaker's ContentDirectory service. It always
     * posts task 1 with the collected list to the activity in activityRef, even when the request
     * failed.
     */
    private void fetchFavorites() {
        String targetIp = (String) this.firstArg;
        ActivityRef activityRef = (ActivityRef) this.secondArg;
        android.util.Log.d("WSC_Control", "getFavorites querying IP: " + targetIp);
        // UpnpUtils.parseFavorites fills this list. It stays empty when the request, the status or
        // the parse fails, and task 1 turns that into a toast.
        ArrayList favorites = new ArrayList<>();
        try {
            String url = "http://" + targetIp + ":1400/MediaServer/ContentDirectory/Control";
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ContentDirectory:1#Browse\"");
            // 4000 ms timeouts, the longest used in this class.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.setDoOutput(true);

            // Asks for at most 100 direct children starting at index 0, with every property and no
            // sort order. Entries past the first 100 are not fetched.
            String soapBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>FV:2</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>0</StartingIndex><RequestedCount>100</RequestedCount><SortCriteria></SortCriteria></u:Browse></s:Body></s:Envelope>";
            try (OutputStream os = conn.getOutputStream()) {
                os.write(soapBody.getBytes(StandardCharsets.UTF_8));
            }

            int responseCode = conn.getResponseCode();
            android.util.Log.d("WSC_Control", "Browse Favorites HTTP response code: " + responseCode);
            if (responseCode == 200) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc;
                try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                    doc = db.parse(new InputSource(reader));
                }
                // Result carries the listing as escaped XML text, and its text content goes to
                // parseFavorites as it is.
                NodeList resultNodes = doc.getElementsByTagNameNS("*", "Result");
                if (resultNodes.getLength() > 0) {
                    UpnpUtils.parseFavorites(resultNodes.item(0).getTextContent(), favorites);
                } else {
                    android.util.Log.w("WSC_Control", "Browse Favorites XML response contained no <Result> node");
                }
            } else {
                android.util.Log.e("WSC_Control", "Browse Favorites request failed with status: " + responseCode);
            }
            conn.disconnect();
        } catch (Exception e) {
            android.util.Log.e("WSC_Control", "Error fetching Sonos favorites from IP: " + targetIp, e);
        }
        android.util.Log.d("WSC_Control", "Delivering " + favorites.size() + " favorites to callback");
        Activity activity = activityRef.activity;
        // Task 1 casts this activity to FavoritesActivity, so activityRef must hold one.
        activity.runOnUiThread(new BackgroundTask(activity, 1, favorites));
    }

    /**
     * Reads position info from AVTransport and derives the title, artist and album-art URL. The
     * callback is called only after a 200 reply, so errors and other statuses deliver nothing.
     */
    private void fetchTrackMetadata() {
        String targetIp = (String) this.firstArg;
        TrackMetadataCallback callback = (TrackMetadataCallback) this.secondArg;
        android.util.Log.d("WSC_Control", "getTrackMetaData querying IP: " + targetIp);
        String url = "http://" + targetIp + ":1400/MediaRenderer/AVTransport/Control";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(2500);
            conn.setReadTimeout(2500);
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#GetPositionInfo\"");
            conn.setDoOutput(true);

            String soapBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:GetPositionInfo xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:GetPositionInfo></s:Body></s:Envelope>";
            try (OutputStream os = conn.getOutputStream()) {
                os.write(soapBody.getBytes(StandardCharsets.UTF_8));
            }

            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc;
                try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                    doc = db.parse(new InputSource(reader));
                }

                // These defaults are kept when no metadata is usable: the title Not Playing and an
                // empty artist.
                String title = "Not Playing";
                String artist = "";
                NodeList trackMetaNodes = doc.getElementsByTagNameNS("*", "TrackMetaData");
                String metadata;
                if (trackMetaNodes.getLength() > 0) {
                    metadata = trackMetaNodes.item(0).getTextContent();
                } else {
                    metadata = "";
                }
                // Fall back to the metadata of the current URI when the track has none
                if (metadata == null || metadata.trim().isEmpty()
                        || "NOT_IMPLEMENTED".equalsIgnoreCase(metadata.trim())) {
                    // NOT_IMPLEMENTED is compared after trimming and ignoring case, so it counts
                    // as no metadata, just like blank text.
                    NodeList uriMetaNodes = doc.getElementsByTagNameNS("*", "CurrentURIMetaData");
                    if (uriMetaNodes.getLength() > 0) {
                        metadata = uriMetaNodes.item(0).getTextContent();
                    }
                }

                String albumArt = null;
                if (metadata != null && !metadata.trim().isEmpty()
                        && !"NOT_IMPLEMENTED".equalsIgnoreCase(metadata.trim())) {
                    // The metadata is itself an XML document held as text, parsed with the same
                    // builder as the outer reply. A parse error keeps the defaults, which are
                    // still delivered.
                    try {
                        Document metaDoc = db.parse(new InputSource(new StringReader(metadata)));
                        boolean fromStreamContent = false;
                        // streamContent takes priority when TextSupport.parseStreamContent gets a
                        // non-empty title or artist from it. An empty part leaves that default in
                        // place.
                        NodeList streamNodes = metaDoc.getElementsByTagNameNS("*", "streamContent");
                        if (streamNodes.getLength() > 0) {
                            String streamContent = streamNodes.item(0).getTextContent();
                            if (streamContent != null && !streamContent.trim().isEmpty()) {
                                StreamInfo streamInfo = TextSupport.parseStreamContent(streamContent);
                                if (!((String) streamInfo.title).isEmpty() || !((String) streamInfo.artist).isEmpty()) {
                                    if (!((String) streamInfo.title).isEmpty()) {
                                        title = (String) streamInfo.title;
                                    }
                                    if (!((String) streamInfo.artist).isEmpty()) {
                                        artist = (String) streamInfo.artist;
                                    }
                                    fromStreamContent = true;
                                }
                            }
                        }
                        // Otherwise the title comes from the first title element. The artist comes
                        // from creator, or from artist when there is no creator element.
                        if (!fromStreamContent) {
                            NodeList titleNodes = metaDoc.getElementsByTagNameNS("*", "title");
                            if (titleNodes.getLength() > 0) {
                                String titleText = titleNodes.item(0).getTextContent();
                                if (titleText != null && !titleText.trim().isEmpty()) {
                                    title = titleText.trim();
                                }
                            }
                            NodeList creatorNodes = metaDoc.getElementsByTagNameNS("*", "creator");
                            if (creatorNodes.getLength() > 0) {
                                // A creator element that is present but blank gives an empty
                                // artist, and the artist element is then not read.
                                artist = creatorNodes.item(0).getTextContent().trim();
                            } else {
                                NodeList artistNodes = metaDoc.getElementsByTagNameNS("*", "artist");
                                if (artistNodes.getLength() > 0) {
                                    artist = artistNodes.item(0).getTextContent().trim();
                                }
                            }
                        }
                        // Album art is read in both cases, not only when streamContent supplied
                        // the text.
                        NodeList artNodes = metaDoc.getElementsByTagNameNS("*", "albumArtURI");
                        if (artNodes.getLength() > 0) {
                            albumArt = artNodes.item(0).getTextContent().trim();
                        }
                        if (albumArt != null && albumArt.startsWith("/")) {
                            albumArt = "http://" + targetIp + ":1400" + albumArt;
                        }
                    } catch (Exception e) {
                        android.util.Log.e("WSC_Control", "Failed parsing inner metadata XML: " + metadata, e);
                    }
                }

                // Title and artist pass through UpnpUtils.htmlToText before delivery, and albumArt
                // may still be null.
                String cleanTitle = UpnpUtils.htmlToText(title);
                String cleanArtist = UpnpUtils.htmlToText(artist);
                android.util.Log.d("WSC_Control", "Parsed track metadata -> Title: " + cleanTitle + " | Artist: " + cleanArtist + " | Art: " + albumArt);
                // The callback runs on this worker thread.
                callback.onTrackMetadata(cleanTitle, cleanArtist, albumArt);
            } else {
                android.util.Log.e("WSC_Control", "GetPositionInfo failed with status code: " + responseCode);
            }
            conn.disconnect();
        } catch (Exception e) {
            android.util.Log.e("WSC_Control", "Failed to get track metadata for IP: " + targetIp, e);
        }
    }

    /**
     * Decodes a tile-add payload and dispatches it to the service. Nothing is dispatched when
     * serviceRef yields null or the data version is not 1.
     */
    private void onTileAddEvent() {
        TileEventHolder tileEventHolder = (TileEventHolder) this.firstArg;
        AddEventData addEventData = (AddEventData) this.secondArg;
        WearTileService tileService = (WearTileService) tileEventHolder.serviceRef.get();
        if (tileService == null) {
            return;
        }
        // Only version 1 payloads are parsed. Any other version is logged and ignored.
        if (addEventData.version != 1) {
            android.util.Log.e("TileService", "TileAddEventData had unexpected version: " + addEventData.version);
            return;
        }
        try {
            // A payload that fails to parse is logged, and no event is dispatched.
            WearTileService.dispatchEvent(tileService, TileAddEventParser.parse(addEventData.payload).toEvent());
        } catch (DeserializationException e2) {
            android.util.Log.e("TileService", "Error deserializing TileAddEvent payload.", e2);
        }
    }

    /**
     * Same checks as the add handler, applied to a tile-enter payload.
     */
    private void onTileEnterEvent() {
        TileEventHolder tileEventHolder = (TileEventHolder) this.firstArg;
        EnterEventData enterEventData = (EnterEventData) this.secondArg;
        WearTileService tileService = (WearTileService) tileEventHolder.serviceRef.get();
        if (tileService == null) {
            return;
        }
        if (enterEventData.version != 1) {
            android.util.Log.e("TileService", "TileEnterEventData had unexpected version: " + enterEventData.version);
            return;
        }
        try {
            WearTileService.dispatchEvent(tileService, TileEnterEventParser.parse(enterEventData.payload).toEvent());
        } catch (DeserializationException e2) {
            android.util.Log.e("TileService", "Error deserializing TileEnterEvent payload.", e2);
        }
    }

    /**
     * Same checks as the add handler, applied to a tile-leave payload.
     */
    private void onTileLeaveEvent() {
        TileEventHolder tileEventHolder = (TileEventHolder) this.firstArg;
        LeaveEventData leaveEventData = (LeaveEventData) this.secondArg;
        WearTileService tileService = (WearTileService) tileEventHolder.serviceRef.get();
        if (tileService == null) {
            return;
        }
        if (leaveEventData.version != 1) {
            android.util.Log.e("TileService", "TileLeaveEventData had unexpected version: " + leaveEventData.version);
            return;
        }
        try {
            WearTileService.dispatchEvent(tileService, TileLeaveEventParser.parse(leaveEventData.payload).toEvent());
        } catch (DeserializationException e2) {
            android.util.Log.e("TileService", "Error deserializing TileLeaveEvent payload.", e2);
        }
    }

    /**
     * Same checks as the other event handlers, but the decoded event goes to dispatchRemoveEvent
     * instead of dispatchEvent.
     */
    private void onTileRemoveEvent() {
        TileEventHolder tileEventHolder = (TileEventHolder) this.firstArg;
        RemoveEventData removeEventData = (RemoveEventData) this.secondArg;
        WearTileService tileService = (WearTileService) tileEventHolder.serviceRef.get();
        if (tileService == null) {
            return;
        }
        if (removeEventData.version != 1) {
            android.util.Log.e("TileService", "TileRemoveEventData had unexpected version: " + removeEventData.version);
            return;
        }
        try {
            WearTileService.dispatchRemoveEvent(tileService, TileRemoveEventParser.parse(removeEventData.payload).toEvent());
        } catch (DeserializationException e2) {
            android.util.Log.e("TileService", "Error deserializing TileRemoveEvent payload.", e2);
        }
    }

    /**
     * Waits for the built tile, sets its version to TileConstants.VERSION and sends the serialized
     * bytes through tileResponder.
     */
    private void onTileRequest() {
        PendingRequest pendingRequest = (PendingRequest) this.firstArg;
        TileResponder tileResponder = (TileResponder) this.secondArg;
        try {
            // get() blocks until the layout request completes. A failure there skips sending
            // entirely.
            TileBuilder tileBuilder = ((LayoutWrapper) pendingRequest.get()).tile.toBuilder();
            tileBuilder.setVersion(TileConstants.VERSION);
            Tile tileProto = (Tile) tileBuilder.build();
            tileResponder.send(new TileResponsePayload(tileProto.toByteArray(), 1));
        } catch (ExecutionException | InterruptedException | CancellationException e) {
            android.util.Log.e("TileService", "onTileRequest Future failed", e);
        } catch (RemoteException e3) {
            android.util.Log.e("TileService", "RemoteException while returning tile payload", e3);
        }
    }
}
