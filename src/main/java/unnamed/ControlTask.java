/*
 * Runs one of several background jobs chosen by kind, each reading its inputs from the untyped
 * slots first, second and third and casting them to the types that branch expects. Most branches
 * send HTTP SOAP requests to a speaker. They resolve the group coordinator and a label from the
 * zone group topology, send transport or play-mode actions, or play a favorite with a queue
 * fallback. The other branches update the activity's artwork view or start an emoji font metadata
 * load on a given executor. Callers must pair kind with the slot contents exactly, because a
 * mismatch only fails at the casts inside run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.telbenor.wearsonoscontrol.ControlActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class ControlTask implements Runnable {
  /**
   * Selects the branch in run: 0 artwork, 1 emoji font load, 2 group coordinator lookup, 3
   * transport action, 4 play mode. Any other value plays a favorite.
   */
  public final int kind;
  /**
   * The meaning of the three slots depends entirely on kind. For example, kind 2 expects a
   * ZoneTarget in first, a fallback label in second and the source IP in third.
   */
  public final Object first;
  public final Object second;
  public final Object third;

  public ControlTask(
      Object first,
      Object second,
      Object third,
      int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  /**
   * Stores its String argument in third, not first. For kind 3 that String is the speaker IP and
   * first holds the action name. For kind 4 it is the IP and first holds the completion callback.
   */
  public ControlTask(String direction, Object first, Object second, int kind) {
    this.kind = kind;
    this.third = direction;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        // Show the artwork bitmap unless it is suppressed or missing
        ControlActivity activity = (ControlActivity) this.first;
        Bitmap artwork = (Bitmap) this.second;
        String artworkKey = (String) this.third;
        // A non-null bitmap is shown and its key recorded only while artwork is not suppressed. In
        // every other case the view is hidden rather than left showing an earlier image.
        if (!activity.suppressArtwork && artwork != null) {
          activity.artworkKey = artworkKey;
          activity.albumArtView.setImageBitmap(artwork);
          activity.albumArtView.setVisibility(View.VISIBLE);
        } else {
          activity.albumArtView.setVisibility(View.GONE);
        }
        return;
      case 2:
        String sourceIp = (String) this.third;
        ZoneTarget zoneTarget = (ZoneTarget) this.first;
        String fallbackLabel = (String) this.second;
        // Only a non-empty IP is queried, and the topology request goes to that source device
        // itself.
        if (sourceIp != null && !sourceIp.isEmpty()) {
          String topologyUrl = "http://" + sourceIp + ":1400/ZoneGroupTopology/Control";
          try {
            String response = UpnpUtils.getZoneGroupState(
                topologyUrl,
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:GetZoneGroupState xmlns:u=\"urn:schemas-upnp-org:service:ZoneGroupTopology:1\"></u:GetZoneGroupState></s:Body></s:Envelope>");
            if (response != null && !response.isEmpty()) {
              DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
              // The response is a SOAP envelope, so namespace awareness lets the
              // wildcard-namespace lookup below find ZoneGroupState whatever prefix it carries.
              documentBuilderFactory.setNamespaceAware(true);
              DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

              Document document = documentBuilder.parse(new InputSource(new StringReader(response)));
              NodeList nodeList = document.getElementsByTagNameNS("*", "ZoneGroupState");
              if (nodeList.getLength() > 0) {
                // The element's text content is itself an XML document, so it is parsed a second
                // time with the same builder.
                String stateXml = nodeList.item(0).getTextContent();
                if (stateXml != null && !stateXml.isEmpty()) {
                  Document stateDocument = documentBuilder.parse(new InputSource(new StringReader(stateXml)));

                  NodeList groupNodes = stateDocument.getElementsByTagName("ZoneGroup");
                  // Groups are scanned in document order. The first one that both contains the
                  // source IP and yields a non-empty coordinator IP wins.
                  for (int i = 0; i < groupNodes.getLength(); i++) {
                    Element element = (Element) groupNodes.item(i);
                    String coordinatorId = element.getAttribute("Coordinator");
                    NodeList memberNodes = element.getElementsByTagName("ZoneGroupMember");

                    java.util.List<String> zoneNames = new ArrayList<>();
                    String coordinatorIp = null;
                    boolean sourceFound = false;
                    for (int j = 0; j < memberNodes.getLength(); j++) {
                      Element memberElement = (Element) memberNodes.item(j);
                      String location = memberElement.getAttribute("Location");
                      String uuid = memberElement.getAttribute("UUID");
                      String zoneName = memberElement.getAttribute("ZoneName");
                      String memberIp = UpnpUtils.extractHost(location);

                      // Members are matched by host: each Location URL is reduced to its host and
                      // compared with the source IP. The member whose UUID equals the group's
                      // Coordinator attribute supplies the coordinator IP.
                      if (sourceIp.equals(memberIp)) {
                        sourceFound = true;
                      }
                      if (uuid.equals(coordinatorId)) {
                        coordinatorIp = memberIp;
                      }
                      // Names are kept distinct and in first-seen order, so two members sharing a
                      // zone name count once.
                      if (zoneName != null && !zoneName.isEmpty() && !zoneNames.contains(zoneName)) {
                        zoneNames.add(zoneName);
                      }
                    }

                    if (sourceFound && coordinatorIp != null && !coordinatorIp.isEmpty()) {
                      String dynamicLabel;
                      // Label example: names Kitchen, Den and Office give "Kitchen (+2)". A single
                      // name is used as is, and no names fall back to the caller's label.
                      if (zoneNames.isEmpty()) {
                        dynamicLabel = fallbackLabel;
                      } else if (zoneNames.size() == 1) {
                        dynamicLabel = zoneNames.get(0);
                      } else {
                        dynamicLabel = zoneNames.get(0) + " (+" + (zoneNames.size() - 1) + ")";
                      }

                      // Returning right after selecting the coordinator keeps the fallback select
                      // below from being reached.
                      zoneTarget.select(coordinatorIp, dynamicLabel);
                      return;
                    }
                  }
                }
              }
            }
          } catch (Exception e) {
            android.util.Log.e("WSC_Control", "Error resolving group details for " + sourceIp, e);
          }
          // Reached when no group matched, the response or state text was empty, or an error was
          // caught. The source IP itself is then selected with the fallback label.
          zoneTarget.select(sourceIp, fallbackLabel);
        } else {
          zoneTarget.select(sourceIp, fallbackLabel); // Fallback for a missing IP
        }
        return;
      case 1:
        EmojiBackgroundLoader backgroundLoader = (EmojiBackgroundLoader) this.first;
        EmojiLoadCallback loadCallback = (EmojiLoadCallback) this.second;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
        
        try {
            // The font config is built from the loader's context. A null result is turned into an
            // exception so the single catch below reports it through the same failure path.
            EmojiFontConfig config = EmojiLoadCallback.createFontConfig((Context) backgroundLoader.context);
            
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }

            // Let the metadata loader run on this executor, then start loading
            FontMetadataLoader worker = (FontMetadataLoader) config.metadataLoader;
            // The executor from third is assigned while holding the loader's lock, before load is
            // called.
            synchronized(worker.lock) {
                worker.executor = executor;
            }
            
            // The caller's callback is wrapped together with the same executor before being handed
            // to load.
            LoadCallbackWrapper callback = new LoadCallbackWrapper(loadCallback, executor);
            ((MetadataLoader) config.metadataLoader).load(callback);
        } catch (Throwable t) {
            // Any failure, including a missing font provider, is reported to the callback, and the
            // executor passed in third is shut down.
            loadCallback.onLoadFailed(t);
            executor.shutdown();
        }
        return;
      case 3:
        // In this branch third is the IP, first the action name such as Play, and second the
        // completion runnable.
        String sourceIp3 = (String) this.third;
        String direction = (String) this.first;
        Runnable onCompleteCallback = (Runnable) this.second;
        android.util.Log.d("WSC_Control", "sendTransportControl invoked | IP: " + sourceIp3 + " | Action: " + direction);
        String controlUrl = "http://" + sourceIp3 + ":1400/MediaRenderer/AVTransport/Control";
        StringBuilder argXml = new StringBuilder();
        argXml.append("<InstanceID>0</InstanceID>");
        // Every action targets InstanceID 0. Only Play, matched case-insensitively, also carries
        // Speed 1.
        if ("Play".equalsIgnoreCase(direction)) {
          argXml.append("<Speed>1</Speed>");
        }
        
        // The action name becomes both the SOAP element name and the suffix of the action argument
        // passed below, so the two always agree.
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
            + "<s:Body>"
            + "<u:" + direction + " xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">"
            + argXml.toString()
            + "</u:" + direction + ">"
            + "</s:Body></s:Envelope>";

        boolean success = UpnpUtils.sendSoapAction(
            controlUrl,
            "urn:schemas-upnp-org:service:AVTransport:1#" + direction,
            envelope);
            
        android.util.Log.d("WSC_Control", "sendTransportControl outcome for " + direction + ": " + (success ? "SUCCESS" : "FAILED"));

        // The completion runnable runs only after a successful call. A failure is only logged and
        // the runnable is skipped.
        if (success) {
          android.util.Log.d("WSC_Control", "Executing onComplete runnable after transport control");
          onCompleteCallback.run();
        }
        return;
      case 4:
        String modeIp = (String) this.third;
        Runnable modeCallback = (Runnable) this.first;
        String mode = (String) this.second;
        // The mode string is inserted into NewPlayMode unchanged. The runnable in first runs only
        // when SetPlayMode succeeds.
        if (UpnpUtils.sendSoapAction("http://" + modeIp + ":1400/MediaRenderer/AVTransport/Control",
            "urn:schemas-upnp-org:service:AVTransport:1#SetPlayMode",
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
            + "<s:Body><u:SetPlayMode xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><NewPlayMode>" + mode + "</NewPlayMode></u:SetPlayMode></s:Body>"
            + "</s:Envelope>")) {
          modeCallback.run();
        }
        return;

      default:
        // Plays a favorite in up to two ways: a direct SetAVTransportURI on the group coordinator,
        // and, for container-style URIs only, a rebuild of the device queue. Every path ends
        // either in a Play request with playCallback or in running playCallback directly.
        FavoriteItem item = (FavoriteItem) this.first;
        PlaybackCallback playCallback = (PlaybackCallback) this.second;
        String defaultIp = (String) this.third;

        String favName = item.name;
        android.util.Log.d("WSC_Control", "[playFavorite] START - Favorite: " + favName);

        // 1) Resolve the group coordinator IP dynamically
        String resolvedIp;
        String groupTopoControlUrl = "http://" + defaultIp + ":1400/ZoneGroupTopology/Control";
        try {
            String zgtXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:GetZoneGroupState xmlns:u=\"urn:schemas-upnp-org:service:ZoneGroupTopology:1\"/></s:Body>"
                + "</s:Envelope>";
            String zgtResponse = UpnpUtils.getZoneGroupState(groupTopoControlUrl, zgtXml);
            if (zgtResponse != null && !zgtResponse.isEmpty()) {
                // The coordinator is parsed from the topology response, with defaultIp handed to
                // the parser as its fallback. An empty response or any error also falls back to
                // defaultIp.
                resolvedIp = UpnpUtils.parseCoordinatorIp(zgtResponse, defaultIp);
            } else {
                resolvedIp = defaultIp;
            }
        } catch (Exception e) {
            android.util.Log.w("WSC_Control", "Failed to resolve ZoneGroupState from " + defaultIp + ", using default IP", e);
            resolvedIp = defaultIp;
        }

        String targetIp = defaultIp;
        // A null or empty resolved IP still leaves defaultIp as the target.
        if (resolvedIp != null && !resolvedIp.isEmpty()) {
            android.util.Log.d("WSC_Control", "[playFavorite] Resolved Group Coordinator IP: " + resolvedIp);
            targetIp = resolvedIp;
        } else {
            android.util.Log.w("WSC_Control", "[playFavorite] Coordinator resolution returned null/empty. Using fallback IP: " + targetIp);
        }

        String uri = item.uri;
        // Missing metadata becomes an empty string, so the direct call gets a string and the queue
        // request has something to escape.
        String meta = item.metadata != null ? item.metadata : "";

        // 2) Attempt standard SetAVTransportURI on the resolved coordinator
        android.util.Log.d("WSC_Control", "[playFavorite] Attempting direct SetAVTransportURI on " + targetIp);
        if (UpnpUtils.setAvTransportUri(targetIp, uri, meta)) {
            android.util.Log.d("WSC_Control", "[playFavorite] Direct play succeeded. Sending PLAY command...");
            UpnpUtils.executeAsync(targetIp, "Play", playCallback);
            return;
        }

        // 3) If direct failed, play container URIs through the local queue
        String uriLower = uri != null ? uri.toLowerCase() : "";
        if (uriLower.startsWith("x-rincon-cpcontainer:")
            || uriLower.startsWith("x-rincon-playlist:")
            || uriLower.startsWith("x-file-cifs:")
            || uriLower.startsWith("file:")) {

            android.util.Log.d("WSC_Control", "[playFavorite] Direct transport failed. Clearing queue and adding container on " + targetIp);

            // Clear queue
            String browseUrl = "http://" + targetIp + ":1400/MediaRenderer/AVTransport/Control";
            String removeAllAction = "urn:schemas-upnp-org:service:AVTransport:1#RemoveAllTracksFromQueue";
            String removeAllXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:RemoveAllTracksFromQueue xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:RemoveAllTracksFromQueue></s:Body>"
                + "</s:Envelope>";
            // The result of clearing the queue is ignored. Only the add below decides whether the
            // fallback continues.
            UpnpUtils.sendSoapAction(browseUrl, removeAllAction, removeAllXml);

            // Add URI to Queue
            boolean queueSuccess;
            // An empty target or URI skips the request and counts as a failed enqueue.
            if (targetIp != null && !targetIp.isEmpty() && !uri.isEmpty()) {
                // URI and metadata are escaped here because they sit as element text inside the
                // envelope; the direct call above received them unescaped. The first track number
                // and EnqueueAsNext are sent as fixed zeros.
                String addUriXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                    + "<s:Body><u:AddURIToQueue xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><EnqueuedURI>"
                    + UpnpUtils.escapeXml(uri) + "</EnqueuedURI><EnqueuedURIMetaData>" + UpnpUtils.escapeXml(meta)
                    + "</EnqueuedURIMetaData><DesiredFirstTrackNumberEnqueued>0</DesiredFirstTrackNumberEnqueued><EnqueueAsNext>0</EnqueueAsNext></u:AddURIToQueue></s:Body>"
                    + "</s:Envelope>";
                queueSuccess = UpnpUtils.sendSoapAction(
                    "http://" + targetIp + ":1400/MediaRenderer/AVTransport/Control",
                    "urn:schemas-upnp-org:service:AVTransport:1#AddURIToQueue",
                    addUriXml);
            } else {
                queueSuccess = false;
            }
            android.util.Log.d("WSC_Control", "[playFavorite] Fallback addUriToQueue result: " + queueSuccess);

            if (queueSuccess) {
                // Resolve the player's RINCON id for the queue URI
                String coordId = "RINCON_00000000000000000";
                if (targetIp != null && !targetIp.isEmpty()) {
                    String groupTopoUrlForId = "http://" + targetIp + ":1400/ZoneGroupTopology/Control";
                    try {
                        String zgtRespId = UpnpUtils.getZoneGroupState(groupTopoUrlForId,
                            "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:GetZoneGroupState xmlns:u=\"urn:schemas-upnp-org:service:ZoneGroupTopology:1\"></u:GetZoneGroupState></s:Body></s:Envelope>");
                        if (zgtRespId != null && !zgtRespId.isEmpty()) {
                            javax.xml.parsers.DocumentBuilderFactory factoryId = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                            factoryId.setNamespaceAware(true);
                            javax.xml.parsers.DocumentBuilder builderId = factoryId.newDocumentBuilder();
                            org.w3c.dom.Document docId = builderId.parse(new org.xml.sax.InputSource(new java.io.StringReader(zgtRespId)));
                            
                            org.w3c.dom.NodeList stateNodeList = docId.getElementsByTagNameNS("*", "ZoneGroupState");
                            if (stateNodeList.getLength() > 0) {
                                String stateInnerXml = stateNodeList.item(0).getTextContent();
                                if (stateInnerXml != null && !stateInnerXml.isEmpty()) {
                                    org.w3c.dom.Document parsedStateDoc = builderId.parse(new org.xml.sax.InputSource(new java.io.StringReader(stateInnerXml)));
                                    org.w3c.dom.NodeList zgMembers = parsedStateDoc.getElementsByTagName("ZoneGroupMember");
                                    for (int zi = 0; zi < zgMembers.getLength(); zi++) {
                                        org.w3c.dom.Element memberEl = (org.w3c.dom.Element) zgMembers.item(zi);
                                        String loc = memberEl.getAttribute("Location");
                                        String memUuid = memberEl.getAttribute("UUID");
                                        String memIp = UpnpUtils.extractHost(loc);
                                        // The member whose Location host equals the target IP
                                        // supplies its UUID. The first match ends the scan, and
                                        // members with an empty UUID are passed over.
                                        if (targetIp.equals(memIp) && memUuid != null && !memUuid.isEmpty()) {
                                            coordId = memUuid;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.e("WSC_Control", "Error fetching RINCON ID for " + targetIp, e);
                    }
                }

                // Example: a matched UUID U gives the transport URI x-rincon-queue:U#0, which
                // switches this device to its queue.
                String localQueueUri = "x-rincon-queue:" + coordId + "#0";
                android.util.Log.d("WSC_Control", "[playFavorite] Enqueued successfully. Switching AVTransportURI to queue: " + localQueueUri);
                if (UpnpUtils.setAvTransportUri(targetIp, localQueueUri, "")) {
                    android.util.Log.d("WSC_Control", "[playFavorite] Queue transport set. Seeking track 1 and starting play...");
                    String seekUrl = "http://" + targetIp + ":1400/MediaRenderer/AVTransport/Control";
                    String seekXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                        + "<s:Body><u:Seek xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><Unit>TRACK_NR</Unit><Target>1</Target></u:Seek></s:Body>"
                        + "</s:Envelope>";
                    // The Seek to track 1 is sent and its result ignored before Play. If the seek
                    // succeeds, playback starts at the first enqueued track.
                    UpnpUtils.sendSoapAction(seekUrl, "urn:schemas-upnp-org:service:AVTransport:1#Seek", seekXml);
                    UpnpUtils.executeAsync(targetIp, "Play", playCallback);
                    return;
                } else {
                    android.util.Log.e("WSC_Control", "[playFavorite] Failed to switch AVTransportURI to local queue.");
                }
            }
        }

        // Reached when the direct attempt failed and the URI was not a container type, the enqueue
        // failed, or the queue URI could not be set. playCallback is still run directly.
        android.util.Log.e("WSC_Control", "[playFavorite] FAILED: All playback attempts exhausted for favorite: " + favName);
        playCallback.run();
        return;

    }
  }
}
