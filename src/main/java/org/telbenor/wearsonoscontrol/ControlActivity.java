/*
 * Shows and controls playback for one speaker chosen by the launching screen. The speaker's IP,
 * name and id arrive as intent extras, views are bound, and each button gets a
 * ControlClickListener or ControlLongClickListener whose int argument tells the listener which
 * control it serves. Network work is handed to UpnpUtils.executor as BackgroundTask and
 * ControlTask objects whose callbacks receive this activity. While the activity is resumed, a
 * RefreshTask is posted on the main-thread handler, and onPause removes it. Commands go to
 * getActiveIp(), which can differ from speakerIp once activeIp is changed.
 */
package org.telbenor.wearsonoscontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.wear.ambient.AmbientModeSupport;

import unnamed.AmbientCallbackImpl;
import unnamed.BackgroundTask;
import unnamed.ServiceHolder;
import unnamed.ControlClickListener;
import unnamed.ControlLongClickListener;
import unnamed.ControlTask;
import unnamed.RefreshTask;
import unnamed.UpnpUtils;
import unnamed.VolumeCallback;

public class ControlActivity extends ServiceHolder implements AmbientModeSupport.AmbientCallbackProvider {

    public static final int NO_VALUE = 0;

    public String speakerIp;
    public String activeIp; 
    public String speakerName;
    public String speakerRincon;
    public String currentTitle = "";
    public String currentArtist = "";
    public boolean isPlaying = false;
    public int currentVolume = 20;
    /**
     * NO_VALUE, which is 0, means no volume change has been recorded yet.
     */
    public long lastVolumeChangeTime = NO_VALUE;

    public TextClock clock;
    public TextView zoneNameText;
    public TextView trackTitleText;
    public TextView trackArtistText;
    public TextView volumeText;
    public ImageView albumArtView;
    
    public ImageButton previousButton;
    public ImageButton playPauseButton;
    public ImageButton nextButton;
    public ImageButton volumeDownButton;
    public ImageButton volumeUpButton;
    public ImageButton groupButton;
    public ImageButton favoritesButton;

    public boolean pendingRefresh = false;
    public boolean suppressArtwork;
    public String artworkKey;
    public String loadingArtUrl = "";

    /**
     * Bound to the main looper so that posted runnables such as refreshRunnable run on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RefreshTask refreshRunnable = new RefreshTask(2, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);

        // Attaching hooks the activity into ambient mode, and the library then obtains its
        // callback from getAmbientCallback below.
        AmbientModeSupport.attach(this);

        if (getIntent() != null) {
            speakerIp = getIntent().getStringExtra("SPEAKER_IP");
            speakerName = getIntent().getStringExtra("SPEAKER_NAME");
            speakerRincon = getIntent().getStringExtra("SPEAKER_RINCON");
            // activeIp starts equal to the speaker's own IP. If the extra is missing, both stay
            // null and onResume skips refreshing.
            activeIp = speakerIp;
            Log.d("WSC_ControlActivity", "ControlActivity launched for IP: " + speakerIp + " (" + speakerName + ")");
        }

        clock = findViewById(R.id.text_clock);
        zoneNameText = findViewById(R.id.text_zone_name);
        trackTitleText = findViewById(R.id.text_track_title);
        // A TextView runs marquee scrolling only while it is selected, so this lets a long title
        // scroll if the layout asks for marquee ellipsizing.
        trackTitleText.setSelected(true);
        trackArtistText = findViewById(R.id.text_track_artist);
        volumeText = findViewById(R.id.text_volume);
        albumArtView = findViewById(R.id.img_album_art);
        
        previousButton = findViewById(R.id.btn_previous);
        playPauseButton = findViewById(R.id.btn_play_pause);
        nextButton = findViewById(R.id.btn_next);
        volumeDownButton = findViewById(R.id.btn_volume_down);
        volumeUpButton = findViewById(R.id.btn_volume_up);
        groupButton = findViewById(R.id.btn_group);
        favoritesButton = findViewById(R.id.btn_favorites);

        if (speakerName != null) zoneNameText.setText(speakerName);

        playPauseButton.setOnClickListener(new ControlClickListener(this, 0));

        previousButton.setOnClickListener(new ControlClickListener(this, 1));

        nextButton.setOnClickListener(new ControlClickListener(this, 2));

        // These buttons are null-checked because findViewById returns null when the inflated
        // layout lacks the id. The three playback buttons above are used without a check, so they
        // must exist in the layout.
        if (volumeDownButton != null) {
            volumeDownButton.setOnClickListener(new ControlClickListener(this, 3));
            // Volume buttons also get a long-click listener, with 0 for down and 1 for up.
            volumeDownButton.setOnLongClickListener(new ControlLongClickListener(this, 0));
        }

        if (volumeUpButton != null) {
            volumeUpButton.setOnClickListener(new ControlClickListener(this, 4));
            volumeUpButton.setOnLongClickListener(new ControlLongClickListener(this, 1));
        }

        if (groupButton != null) {
            groupButton.setOnClickListener(new ControlClickListener(this, 5));
        }

        if (favoritesButton != null) {
            favoritesButton.setOnClickListener(new ControlClickListener(this, 6));
        }
    }

    @Override
    public final AmbientModeSupport.AmbientCallback getAmbientCallback() {
        return new AmbientCallbackImpl(this);
    }

    public final String getActiveIp() {
        // Falls back to speakerIp when activeIp is null or empty, so an unset activeIp never hides
        // the original speaker.
        return (activeIp != null && !activeIp.isEmpty()) ? activeIp : speakerIp;
    }

    /**
     * Example: with currentVolume 98 and delta 5, the sum 103 is clamped to 100; with 20 and delta
     * -25, it is clamped to 0. The raw delta, not the clamped level, goes to executeWithPriority,
     * and the label is updated locally without waiting for the speaker.
     */
    public final void adjustVolume(int delta) {
        lastVolumeChangeTime = System.currentTimeMillis();
        currentVolume = Math.max(0, Math.min(100, currentVolume + delta));
        UpnpUtils.executeWithPriority(delta, null, getActiveIp());
        this.updateVolumeText(currentVolume);
    }

    public final void fetchSpeakerInfo() {
        String ip = getActiveIp();
        VolumeCallback transportCallback = new VolumeCallback(this);
        // The first and third tasks go to getActiveIp() while the second goes to speakerIp, so
        // when activeIp has been changed the requests reach different hosts. All three report back
        // through separate VolumeCallback instances.
        UpnpUtils.executor.execute(new BackgroundTask(ip, 9, transportCallback));

        VolumeCallback volumeCallback = new VolumeCallback(this);
        UpnpUtils.executor.execute(new BackgroundTask(speakerIp, 10, volumeCallback));

        VolumeCallback nowPlayingCallback = new VolumeCallback(this);
        UpnpUtils.executor.execute(new BackgroundTask(ip, 14, nowPlayingCallback));
    }

    public final void fetchNowPlaying() {
        // Uses speakerIp and speakerName directly rather than getActiveIp().
        UpnpUtils.executor.execute(new ControlTask(this.speakerIp, new VolumeCallback(this), this.speakerName, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (speakerIp != null && !speakerIp.isEmpty()) {
            this.fetchNowPlaying();
            // The first periodic refresh runs 3000 ms after the immediate fetch. onPause removes
            // it, so nothing stays queued while the activity is not in front.
            handler.postDelayed(refreshRunnable, 3000);
        } else {
            Log.e("WSC_ControlActivity", "Cannot refresh: speakerIp is null or empty");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    public final void updateVolumeText(int volume) {
        if (volumeText != null) {
            // A negative volume is shown as "--" and any other value as a percentage. adjustVolume
            // never passes a negative value, because it clamps to 0 to 100.
            if (volume >= 0) {
                volumeText.setText(volume + "%");
            } else {
                volumeText.setText("--");
            }
        }
    }
}
