// Stands in for the household's speakers (devices): SOAP over HTTP on 127.0.0.x:1400 and an SSDP responder, state from stubs/household.json.
package org.telbenor.wearsonoscontrol.host;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in speakers on loopback: one HTTP server per speaker of stubs/household.json on its own address, port 1400,
 * answering the SOAP actions the app sends from the speakers' state, and an SSDP responder on 127.0.0.1.
 */
public final class StandInSpeakers {
    private static StandInSpeakers running;

    /** The household's speakers, zone bridge included; replaced by every start(). */
    public volatile List<Speaker> speakers = new ArrayList<>();
    /** When not null, GetZoneGroupState answers exactly this body (HTTP 200). */
    public volatile String topologyReply;
    public final File stubs;
    private DatagramSocket ssdp;

    private StandInSpeakers(File stubs) {
        this.stubs = stubs;
    }

    /** Starts the speakers once per JVM, points discovery at them and resets every speaker to the household file. */
    public static synchronized StandInSpeakers start() {
        try {
            if (running == null) {
                StandInSpeakers started = new StandInSpeakers(findStubs());
                started.reset();
                started.open();
                running = started;
            }
            running.reset();
            System.setProperty("wsc.ssdp.target", "127.0.0.1:" + running.ssdp.getLocalPort());
            return running;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Speaker get(String name) {
        for (Speaker s : speakers) {
            if (s.name.equals(name)) return s;
        }
        return null;
    }

    private static File findStubs() {
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        for (File dir = new File(base).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            if (new File(dir, "stubs/household.json").isFile()) return new File(dir, "stubs");
        }
        throw new IllegalStateException("stubs/household.json not found above " + base);
    }

    private synchronized void reset() throws IOException {
        String json = new String(Files.readAllBytes(new File(stubs, "household.json").toPath()), StandardCharsets.UTF_8);
        Speaker[] read = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("speakers"), Speaker[].class);
        speakers = new ArrayList<>(Arrays.asList(read));
        topologyReply = null;
    }

    private void open() throws IOException {
        serve();
        ssdp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        Thread responder = new Thread(this::answerSearches, "ssdp-responder");
        responder.setDaemon(true);
        responder.start();
    }

    /** Binds one HTTP server per speaker (zone bridges have none). */
    private void serve() throws IOException {
        for (Speaker s : speakers) {
            if (s.zoneBridge) continue;
            String ip = s.ip;
            HttpServer server = HttpServer.create(new InetSocketAddress(ip, 1400), 0);
            server.createContext("/", exchange -> handle(exchange, ip));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "speaker-" + ip);
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    /** Answers each M-SEARCH for zone players with one unicast reply per speaker (zone bridges are not found). */
    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                ssdp.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                // A search is matched when the message contains ZonePlayer or ssdp:all anywhere,
                // not by reading its ST header. Every reply carries the ZonePlayer ST, even for
                // ssdp:all. Replies go out at once, without the random delay of up to MX seconds
                // that SSDP asks a device to wait before answering.
                if (!message.startsWith("M-SEARCH") || !(message.contains("ZonePlayer") || message.contains("ssdp:all"))) continue;
                for (Speaker s : speakers) {
                    if (s.zoneBridge) continue;
                    byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age = 1800\r\nEXT:\r\n"
                            + "LOCATION: http://" + s.ip + ":1400/xml/device_description.xml\r\n"
                            + "SERVER: Linux UPnP/1.0\r\nST: urn:schemas-upnp-org:device:ZonePlayer:1\r\n"
                            + "USN: uuid:" + s.uuid + "::urn:schemas-upnp-org:device:ZonePlayer:1\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange exchange, String ip) throws IOException {
        byte[] in = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "text/xml; charset=\"utf-8\"";
        byte[] out;
        if ("GET".equals(exchange.getRequestMethod())) {
            // GET serves album-art.png only for /getaa, whatever its query, and 404 with an empty
            // body for every other path. That includes the device_description.xml named as
            // LOCATION in the search replies and the topology, which a UPnP device serves at that
            // address.
            status = path.equals("/getaa") ? 200 : 404;
            out = status == 200 ? Files.readAllBytes(new File(stubs, "album-art.png").toPath()) : new byte[0];
            type = "image/png";
        } else {
            String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "").trim();
            int hash = soapAction.indexOf('#');
            String urn = soapAction.substring(0, Math.max(hash, 0));
            String action = soapAction.substring(hash + 1);
            String body;
            synchronized (this) {
                Speaker s = byIp(ip);
                s.actions.add(action);
                try {
                    String[] parts = urn.split(":");
                    if (s.failing.contains(action)) throw new IllegalStateException("501");
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(in));
                    if (parts.length != 5 || !path.endsWith("/" + parts[3] + "/Control")
                            || request.getElementsByTagNameNS(urn, action).getLength() == 0) {
                        throw new IllegalStateException("401");
                    }
                    String reply = answer(s, parts[3] + "#" + action, request);
                    body = "GetZoneGroupState".equals(action) && topologyReply != null ? topologyReply
                            : envelope("<u:" + action + "Response xmlns:u=\"" + urn + "\">" + reply + "</u:" + action + "Response>");
                } catch (Exception e) {
                    status = 500;
                    String code = e instanceof IllegalStateException ? e.getMessage() : "402";
                    body = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                            + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode></UPnPError>"
                            + "</detail></s:Fault>");
                }
            }
            out = body.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** Changes the state as the action ("Service#Action") says and returns the response arguments; IllegalStateException(code) gives a fault. */
    private String answer(Speaker s, String action, Document request) {
        // Playback belongs to the group: a member's transport actions and reports are its coordinator's.
        Speaker c = byUuid(s.coordinator) != null ? byUuid(s.coordinator) : s;
        switch (action) {
            case "ZoneGroupTopology#GetZoneGroupState":
                return "<ZoneGroupState>" + esc(zoneGroupState()) + "</ZoneGroupState>";
            case "AVTransport#GetTransportInfo":
                return "<CurrentTransportState>" + c.transportState + "</CurrentTransportState>"
                        + "<CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>";
            case "AVTransport#GetPositionInfo": {
                String track = c.trackNumber >= 1 && c.trackNumber <= c.queue.size() ? c.queue.get(c.trackNumber - 1) : c.currentUri;
                return "<Track>" + c.trackNumber + "</Track><TrackMetaData>" + esc(trackDidl(c, track)) + "</TrackMetaData>"
                        + "<TrackURI>" + esc(track) + "</TrackURI><CurrentURIMetaData>" + esc(c.currentMetadata) + "</CurrentURIMetaData>";
            }
            case "AVTransport#Play":
                c.transportState = "PLAYING";
                return "";
            case "AVTransport#Pause":
                c.transportState = "PAUSED_PLAYBACK";
                return "";
            case "AVTransport#Next":
                c.trackNumber++;
                return "";
            case "AVTransport#Previous":
                c.trackNumber = Math.max(1, c.trackNumber - 1);
                return "";
            case "AVTransport#SetAVTransportURI": {
                String uri = arg(request, "CurrentURI");
                if (uri.startsWith("x-rincon:")) {
                    Speaker target = byUuid(uri.substring("x-rincon:".length()));
                    if (target == null) throw new IllegalStateException("701");
                    detach(s);
                    s.coordinator = target.coordinator;
                    return "";
                }
                String lower = uri.toLowerCase();
                if (lower.startsWith("x-rincon-playlist:") || lower.startsWith("x-rincon-cpcontainer:") || lower.startsWith("file:")) {
                    throw new IllegalStateException("714"); // a container is played through the queue
                }
                s.currentUri = uri;
                s.currentMetadata = arg(request, "CurrentURIMetaData");
                s.title = s.artist = s.albumArt = s.streamContent = "";
                s.trackNumber = 1;
                s.transportState = "STOPPED";
                return "";
            }
            case "AVTransport#BecomeCoordinatorOfStandaloneGroup": {
                String heir = detach(s);
                s.coordinator = s.uuid;
                return "<DelegatedGroupCoordinatorID>" + heir + "</DelegatedGroupCoordinatorID><NewGroupID>" + s.uuid + ":1</NewGroupID>";
            }
            case "AVTransport#RemoveAllTracksFromQueue":
                c.queue.clear();
                return "";
            case "AVTransport#AddURIToQueue":
                c.queue.add(arg(request, "EnqueuedURI"));
                return "<FirstTrackNumberEnqueued>" + c.queue.size() + "</FirstTrackNumberEnqueued><NumTracksAdded>1</NumTracksAdded>"
                        + "<NewQueueLength>" + c.queue.size() + "</NewQueueLength>";
            case "AVTransport#Seek":
                // Only the TRACK_NR unit moves the transport. Other units, such as REL_TIME,
                // succeed but are ignored, where a renderer would seek within the track. The
                // target is not checked against the queue length, so a later GetPositionInfo falls
                // back to currentUri.
                if ("TRACK_NR".equals(arg(request, "Unit"))) c.trackNumber = Integer.parseInt(arg(request, "Target").trim());
                return "";
            case "AVTransport#SetPlayMode":
                // Any string is stored as the play mode. An AVTransport renderer rejects a mode it
                // does not support, with error 712.
                c.playMode = arg(request, "NewPlayMode");
                return "";
            case "RenderingControl#GetVolume":
                return "<CurrentVolume>" + s.volume + "</CurrentVolume>";
            case "RenderingControl#SetRelativeVolume":
                s.volume = Math.max(0, Math.min(100, s.volume + Integer.parseInt(arg(request, "Adjustment").trim())));
                return "<NewVolume>" + s.volume + "</NewVolume>";
            case "GroupRenderingControl#SetRelativeGroupVolume": {
                int adjustment = Integer.parseInt(arg(request, "Adjustment").trim());
                int sum = 0;
                int count = 0;
                for (Speaker m : speakers) {
                    if (m.zoneBridge || !m.coordinator.equals(s.coordinator)) continue;
                    m.volume = Math.max(0, Math.min(100, m.volume + adjustment));
                    sum += m.volume;
                    count++;
                }
                return "<NewVolume>" + (sum / Math.max(1, count)) + "</NewVolume>";
            }
            case "ContentDirectory#Browse": {
                String objectId = arg(request, "ObjectID");
                // Only the ObjectIDs FV:2 and SQ: are browsable. BrowseFlag, Filter, StartingIndex
                // and RequestedCount are ignored, so every item comes back in one page with
                // UpdateID fixed at 1, where ContentDirectory pages by StartingIndex and
                // RequestedCount.
                List<Speaker.Item> items = "FV:2".equals(objectId) ? s.favorites : "SQ:".equals(objectId) ? s.playlists : null;
                if (items == null) throw new IllegalStateException("701");
                StringBuilder didl = new StringBuilder(DIDL);
                for (int i = 0; i < items.size(); i++) {
                    Speaker.Item item = items.get(i);
                    if (items == s.favorites) {
                        didl.append("<item id=\"FV:2/").append(i + 1).append("\" parentID=\"FV:2\" restricted=\"false\">")
                                .append(el("dc:title", item.title)).append("<upnp:class>object.itemobject.item.sonos-favorite</upnp:class>")
                                .append(el("res", item.uri)).append(el("r:resMD", item.metadata)).append("</item>");
                    } else {
                        didl.append("<container id=\"SQ:").append(i + 1).append("\" parentID=\"SQ:\" restricted=\"true\">")
                                .append(el("dc:title", item.title)).append(el("res", item.uri))
                                .append("<upnp:class>object.container.playlistContainer</upnp:class></container>");
                    }
                }
                didl.append("</DIDL-Lite>");
                return "<Result>" + esc(didl.toString()) + "</Result><NumberReturned>" + items.size() + "</NumberReturned>"
                        + "<TotalMatches>" + items.size() + "</TotalMatches><UpdateID>1</UpdateID>";
            }
            default:
                throw new IllegalStateException("401");
        }
    }

    /** The members that s leads follow the first of them; returns that one's UUID, or "". */
    private String detach(Speaker s) {
        String heir = "";
        for (Speaker m : speakers) {
            if (m == s || !s.uuid.equals(m.coordinator)) continue;
            if (heir.isEmpty()) heir = m.uuid;
            m.coordinator = heir;
        }
        return heir;
    }

    /** One ZoneGroup per coordinator, the coordinator first, then its members in household order. */
    private String zoneGroupState() {
        StringBuilder xml = new StringBuilder("<ZoneGroupState><ZoneGroups>");
        for (Speaker c : speakers) {
            if (!c.uuid.equals(c.coordinator)) continue;
            xml.append("<ZoneGroup Coordinator=\"").append(c.uuid).append("\" ID=\"").append(c.uuid).append(":1\">").append(member(c));
            for (Speaker m : speakers) {
                if (m != c && c.uuid.equals(m.coordinator)) xml.append(member(m));
            }
            xml.append("</ZoneGroup>");
        }
        return xml.append("</ZoneGroups><VanishedDevices></VanishedDevices></ZoneGroupState>").toString();
    }

    private static String member(Speaker m) {
        return "<ZoneGroupMember UUID=\"" + m.uuid + "\" Location=\"http://" + m.ip + ":1400/xml/device_description.xml\" ZoneName=\""
                + esc(m.name) + "\"" + (m.zoneBridge ? " IsZoneBridge=\"1\"" : "") + "/>";
    }

    private static final String DIDL = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
            + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:r=\"urn:schemas-rinconnetworks-com:metadata-1-0/\" "
            + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\">";

    /** The current track as DIDL (title, creator, album art, radio streamContent); "" when nothing is known of it. */
    private static String trackDidl(Speaker c, String track) {
        if (c.title.isEmpty() && c.streamContent.isEmpty()) return "";
        return DIDL + "<item id=\"-1\" parentID=\"-1\" restricted=\"true\">" + el("res", track) + el("r:streamContent", c.streamContent)
                + el("upnp:albumArtURI", c.albumArt) + el("dc:title", c.title) + "<upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + el("dc:creator", c.artist) + "</item></DIDL-Lite>";
    }

    private static String el(String tag, String value) {
        return value == null || value.isEmpty() ? "" : "<" + tag + ">" + esc(value) + "</" + tag + ">";
    }

    private static String esc(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static String arg(Document request, String name) {
        NodeList nodes = request.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    private Speaker byIp(String ip) {
        for (Speaker s : speakers) {
            if (s.ip.equals(ip)) return s;
        }
        return null;
    }

    private Speaker byUuid(String uuid) {
        for (Speaker s : speakers) {
            if (s.uuid.equals(uuid)) return s;
        }
        return null;
    }
}
