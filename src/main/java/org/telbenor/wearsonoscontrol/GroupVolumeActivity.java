/*
 * Builds a group volume screen at runtime. The coordinator IP comes from the intent, and a
 * ProgressBar is added to the container while a BackgroundTask with code 11 runs on
 * UpnpUtils.executor. addVolumeRow appends one label-and-buttons row per call, and without an IP
 * the activity finishes at once.
 */
package org.telbenor.wearsonoscontrol;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.ActivityRef;
import unnamed.BackgroundTask;
import unnamed.ServiceHolder;
import unnamed.Speaker;
import unnamed.UpnpUtils;
import unnamed.VolumeClickListener;

public class GroupVolumeActivity extends ServiceHolder {

    public static final int NO_VALUE = 0;
    public LinearLayout container;
    public String coordinatorIp;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_volume);

        if (getIntent() != null) {
            this.coordinatorIp = getIntent().getStringExtra("COORDINATOR_IP");
        }

        this.container = findViewById(R.id.container_group_volume);
        // The ProgressBar is created in code and becomes the container's first child, ahead of any
        // rows.
        this.progressBar = new ProgressBar(this);
        this.container.addView(this.progressBar);

        if (this.coordinatorIp != null && !this.coordinatorIp.isEmpty()) {
            UpnpUtils.executor.execute(new BackgroundTask(this.coordinatorIp, 11, new ActivityRef(this)));
        } else {
            finish();
        }
    }

    public final void addVolumeRow(String label, Speaker speaker, Runnable onMinus, Runnable onPlus) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding values here are raw pixels.
        row.setPadding(0, 6, 0, 10);

        TextView nameText = new TextView(this);
        // The label is used only when speaker is null. Otherwise the text is built from the
        // speaker; for example, a speaker named Kitchen at volume 30 shows "Kitchen (30%)".
        String name = label;
        if (speaker != null) {
            name = speaker.name + " (" + speaker.volume + "%)";
        }
        nameText.setText(name);
        nameText.setTextColor(Color.LTGRAY);
        nameText.setTextSize(12f);
        nameText.setGravity(Gravity.CENTER);
        row.addView(nameText);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);

        Button minus = createButton("-");
        Button plus = createButton("+");
        // Each listener receives its runnable, the speaker and this row's nameText. The last
        // argument is 0 for minus and 1 for plus.
        View.OnClickListener onClick = new VolumeClickListener(onMinus, speaker, nameText, 0);
        minus.setOnClickListener(onClick);
        onClick = new VolumeClickListener(onPlus, speaker, nameText, 1);
        plus.setOnClickListener(onClick);


        buttons.addView(minus);
        buttons.addView(plus);
        row.addView(buttons);

        container.addView(row);
    }

    public final Button createButton(String text) {
        Button b = new Button(this);
        b.setText(text);
        b.setTextSize(18f);
        b.setTextColor(Color.WHITE);
        // The tint is an opaque dark grey given in ARGB form.
        b.setBackgroundTintList(ColorStateList.valueOf(0xFF333333));

        // These sizes are raw pixels, not dp, so the 90 by 90 buttons and their 12 and 4 pixel
        // margins look smaller on denser screens.
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(90, 90);
        lp.setMargins(12, 4, 12, 4);
        b.setLayoutParams(lp);
        return b;
    }
}
