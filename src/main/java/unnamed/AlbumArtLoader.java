/*
 * Runs one of two jobs for ControlActivity, chosen by the mode given at construction. For any mode
 * other than 0, it turns a speaker-supplied album art reference into a full URL, downloads it over
 * HTTP and posts either the decoded bitmap or an error code back to the UI thread. For mode 0, it
 * puts a string into the zone name view and then calls fetchSpeakerInfo. On the download path,
 * loadingArtUrl is cleared whether the request succeeds, returns a bad status or throws.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.telbenor.wearsonoscontrol.ControlActivity;

public final class AlbumArtLoader implements Runnable {
    /**
     * Selects the job in run: 0 updates the zone name, and every other value, negative ones
     * included, loads album art.
     */
    public final int mode;
    public final ControlActivity activity;
    public final String url;

    public AlbumArtLoader(ControlActivity controlActivity, String s, int n) {
        this.mode = n;
        this.activity = controlActivity;
        this.url = s;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                ControlActivity albumArt = this.activity;
                String raw = this.url;
                InputStream in = null;
                HttpURLConnection conn = null;
                try {
                    // HTML entities are decoded first. If the text still contains an encoded
                    // percent sign (%25), one URLDecoder pass is applied; if that decode throws,
                    // the entity-decoded text is kept.
                    String decoded = UpnpUtils.htmlToText(raw.trim());
                    if (decoded.contains("%25")) {
                        try {
                            decoded = URLDecoder.decode(decoded, "UTF-8");
                        }
                        catch (Exception e) {}
                    }
                    String host = albumArt.getActiveIp();
                    String url;
                    // Relative references are resolved against the active speaker on port 1400. A
                    // path with a leading slash is appended as is, a path without one gets the
                    // slash added, and absolute http or https URLs are used unchanged.
                    if (decoded.startsWith("/")) {
                        url = "http://" + host + ":1400" + decoded;
                    }
                    else if (!decoded.startsWith("http://") && !decoded.startsWith("https://")) {
                        url = "http://" + host + ":1400/" + decoded;
                    }
                    else {
                        url = decoded;
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(8000);
                    conn.setInstanceFollowRedirects(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("User-Agent", "SonosController");
                    conn.connect();
                    int status = conn.getResponseCode();
                    // Only 301 and 302 are handled here. They are followed once, by opening a new
                    // connection to the Location header; that second connection gets the timeouts
                    // but not the User-Agent header.
                    if (status == 301 || status == 302) {
                        final String loc = conn.getHeaderField("Location");
                        conn.disconnect();
                        if (loc != null) {
                            conn = (HttpURLConnection) new URL(loc).openConnection();
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(8000);
                            conn.connect();
                        }
                    }
                    // After the redirect step, any status other than 200 reports error 6, and an
                    // exception anywhere above reports error 7. BitmapFactory.decodeStream returns
                    // null for data it cannot decode, and that null still goes to ControlTask
                    // together with the untrimmed raw reference.
                    if (conn.getResponseCode() == 200) {
                        in = conn.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        albumArt.runOnUiThread(new ControlTask(albumArt, bitmap, raw, 0));
                    } else {
                        albumArt.runOnUiThread(new ErrorRunnable(albumArt, 6));
                    }
                }
                catch (Exception e) {
                    Log.e("WSC_ControlActivity", "Failed to load album art: " + e.getMessage());
                    albumArt.runOnUiThread(new ErrorRunnable(albumArt, 7));
                }
                finally {
                    // loadingArtUrl is reset on every exit from the download path, and this
                    // happens before the stream and connection are closed. The reset is done while
                    // holding the activity's monitor, so other code that locks the activity sees
                    // the update.
                    synchronized (albumArt) {
                        albumArt.loadingArtUrl = "";
                    }
                    if (in != null) {
                        try {
                            in.close();
                        }
                        catch (Exception ex) {}
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                break;
            }
            case 0: {
                ControlActivity albumArt = this.activity;
                String value = this.url;
                // The info text changes only when both the view and the text exist, but fetchSpeakerInfo
                // runs either way.
                TextView view = albumArt.zoneNameText;
                if (view != null && value != null) {
                    view.setText(value);
                }
                albumArt.fetchSpeakerInfo();
            }
        }
    }
}
