/*
 * Blocking UPnP SOAP helpers for speakers on port 1400, plus the XML parsing that reads their
 * replies. Every call goes through postSoapAction, which gives the body on HTTP 200 and null on
 * any other status or exception, so callers test for null or false instead of catching. Work that
 * must not block the caller goes to the shared cached executor, which other classes also use for
 * fire-and-forget jobs. Replies are parsed with a namespace-aware DOM builder, so lookups match
 * local names under any namespace.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class UpnpUtils {
    /**
     * Cached pool: each job gets an idle or new thread, so blocking HTTP calls do not queue behind
     * one another.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Every request body is ENVELOPE_START, then one action element, then ENVELOPE_END.
     */
    public static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>";
    public static final String ENVELOPE_END = "</s:Body></s:Envelope>";

    private UpnpUtils() {
    }

    /** Blocking SOAP POST: the response body on HTTP 200, else null. */
    public static String postSoapAction(String url, String action, String envelope) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Both timeouts are 3 s, so an unreachable speaker costs about 3 s to connect, or 3 s
            // per stalled read, before null comes back.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // The action name is sent wrapped in double quotes in the SOAPACTION header.
            conn.setRequestProperty("SOAPACTION", "\"" + action + "\"");
            // Output must be enabled before getOutputStream, or the request body cannot be
            // written.
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(envelope.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 is logged and returned as null without reading the body,
            // including a SOAP fault sent with status 500.
            int code = conn.getResponseCode();
            if (code != 200) {
                android.util.Log.e("WSC_Control", action + " returned HTTP status: " + code);
                return null;
            }
            // The body is read in 4096-byte chunks until end of stream and decoded as UTF-8 only
            // once complete. A multi-byte character split across two chunks is therefore decoded
            // correctly.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            android.util.Log.e("WSC_Control", "SOAP call " + action + " to " + url + " failed", e);
            return null;
        } finally {
            // Runs on every path, so the connection is released even when null is returned.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * True only when the action got an HTTP 200 reply; the body itself is dropped.
     */
    public static boolean sendSoapAction(String url, String action, String envelope) {
        return postSoapAction(url, action, envelope) != null;
    }

    /**
     * Returns the raw SOAP reply, or null, ready for parseCoordinatorIp.
     */
    public static String getZoneGroupState(String url, String envelope) {
        return postSoapAction(url, "urn:schemas-upnp-org:service:ZoneGroupTopology:1#GetZoneGroupState", envelope);
    }

    /** Changes the group volume of the group that the given coordinator leads. */
    public static void executeWithPriority(int delta, Runnable onDone, String ip) {
        // The caller returns at once. onDone runs on the executor thread, and only after a 200
        // reply, never after a failure.
        executor.execute(() -> {
            boolean success = sendSoapAction(
                    "http://" + ip + ":1400/MediaRenderer/GroupRenderingControl/Control",
                    "urn:schemas-upnp-org:service:GroupRenderingControl:1#SetRelativeGroupVolume",
                    ENVELOPE_START
                            + "<u:SetRelativeGroupVolume xmlns:u=\"urn:schemas-upnp-org:service:GroupRenderingControl:1\">"
                            + "<InstanceID>0</InstanceID><Adjustment>" + delta + "</Adjustment>"
                            + "</u:SetRelativeGroupVolume>" + ENVELOPE_END);
            if (success && onDone != null) {
                onDone.run();
            }
        });
    }

    public static void executeAsync(String ip, String action, Runnable onDone) {
        // Delegates to a ControlTask run on the shared executor, passing the action name and
        // onDone along.
        executor.execute(new ControlTask(ip, action, onDone, 3));
    }

    public static boolean setAvTransportUri(String ip, String uri, String meta) {
        return sendSoapAction(
                "http://" + ip + ":1400/MediaRenderer/AVTransport/Control",
                "urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI",
                ENVELOPE_START
                        + "<u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID>"
                        + "<CurrentURI>" + escapeXml(uri) + "</CurrentURI><CurrentURIMetaData>" + escapeXml(meta) + "</CurrentURIMetaData>"
                        + "</u:SetAVTransportURI>" + ENVELOPE_END);
    }

    /** Blocking GetVolume (Master channel); -1 on failure. */
    public static int getVolume(String ip) {
        String response = postSoapAction(
                "http://" + ip + ":1400/MediaRenderer/RenderingControl/Control",
                "urn:schemas-upnp-org:service:RenderingControl:1#GetVolume",
                ENVELOPE_START
                        + "<u:GetVolume xmlns:u=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID>0</InstanceID><Channel>Master</Channel></u:GetVolume>"
                        + ENVELOPE_END);
        // -1 is the failure value, so callers must not treat it as a volume.
        if (response == null) {
            return -1;
        }
        try {
            // The wildcard namespace finds CurrentVolume whatever prefix the reply gives it.
            NodeList list = newBuilder().parse(new InputSource(new StringReader(response))).getElementsByTagNameNS("*", "CurrentVolume");
            if (list.getLength() > 0) {
                // A non-numeric value throws, is logged below, and the method falls through to -1.
                return Integer.parseInt(list.item(0).getTextContent().trim());
            }
        } catch (Exception e) {
            android.util.Log.e("WSC_Control", "Failed to parse volume from " + ip, e);
        }
        return -1;
    }

    /** The host of the coordinator of the group that holds ip, else ip. */
    public static String parseCoordinatorIp(String resp, String ip) throws Exception {
        // One builder parses twice: first the SOAP reply, then the topology XML carried as escaped
        // text inside it. Unlike the other parsers here, a parse failure throws out of this
        // method.
        DocumentBuilder builder = newBuilder();
        Document document = builder.parse(new InputSource(new StringReader(resp)));
        NodeList stateNodes = document.getElementsByTagNameNS("*", "ZoneGroupState");
        if (stateNodes.getLength() == 0) {
            return ip;
        }
        // getTextContent unescapes that text, giving the inner ZoneGroupState document.
        String stateXml = stateNodes.item(0).getTextContent();
        if (stateXml == null || stateXml.isEmpty()) {
            return ip;
        }
        NodeList groupNodes = builder.parse(new InputSource(new StringReader(stateXml))).getElementsByTagName("ZoneGroup");
        for (int i = 0; i < groupNodes.getLength(); i++) {
            Element group = (Element) groupNodes.item(i);
            String coordinatorId = group.getAttribute("Coordinator");
            NodeList members = group.getElementsByTagName("ZoneGroupMember");
            String coordinatorIp = null;
            boolean found = false;
            // The whole member list is scanned, because the coordinator may come before or after
            // ip in it.
            for (int j = 0; j < members.getLength(); j++) {
                Element member = (Element) members.item(j);
                String memberIp = extractHost(member.getAttribute("Location"));
                if (ip.equals(memberIp)) {
                    found = true;
                }
                if (member.getAttribute("UUID").equals(coordinatorId)) {
                    coordinatorIp = memberIp;
                }
            }
            if (found && coordinatorIp != null && !coordinatorIp.isEmpty()) {
                return coordinatorIp;
            }
        }
        return ip;
    }

    /** Reads the items of a favourites DIDL document into out as FavoriteItems. */
    public static void parseFavorites(String didl, ArrayList out) {
        // Null or empty input leaves out unchanged.
        if (didl == null || didl.isEmpty()) {
            return;
        }
        try {
            NodeList items = newBuilder().parse(new InputSource(new StringReader(didl))).getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element element = (Element) items.item(i);
                String title = firstText(element, "title");
                // Items without a title are skipped. An item without res keeps a null uri, while a
                // missing resMD becomes empty metadata.
                if (title == null || title.isEmpty()) {
                    continue;
                }
                FavoriteItem item = new FavoriteItem();
                item.name = title;
                item.uri = firstText(element, "res");
                String resMd = firstText(element, "resMD");
                item.metadata = resMd != null ? resMd : "";
                // Items are appended in document order, and out is not cleared first, so repeated
                // calls accumulate.
                out.add(item);
            }
        } catch (Exception e) {
            android.util.Log.e("WSC_Control", "Failed to parse favorites DIDL", e);
        }
    }

    private static String firstText(Element element, String localName) {
        // Matches the local name in any namespace and takes the first match in document order,
        // which may sit inside a nested element.
        NodeList nodes = element.getElementsByTagNameNS("*", localName);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
    }

    /**
     * A new factory and builder are made on each call, so no builder is shared between threads.
     */
    public static DocumentBuilder newBuilder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the getElementsByTagNameNS("*", ...) lookups above.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    public static String escapeXml(String text) {
        if (text == null) {
            return "";
        }
        // & is replaced first so the ampersands of the entities added after it are not escaped
        // again: "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** http://h:1400/x -> h; "" when null or unparsable. */
    public static String extractHost(String location) {
        if (location == null) {
            return "";
        }
        try {
            String host = new URL(location).getHost();
            // Any getHost result that is null becomes "", so callers compare against "" only.
            return host != null ? host : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The plain text of an HTML/XML-escaped string, trimmed; null gives null. */
    public static String htmlToText(String text) {
        // Legacy mode decodes entities such as &amp; and drops tags before the text is trimmed.
        return text == null ? null : android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
