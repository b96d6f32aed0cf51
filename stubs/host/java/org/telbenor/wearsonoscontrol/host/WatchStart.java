// Starts the watch app under Robolectric against the stand-in speakers and prints what each started screen shows.
package org.telbenor.wearsonoscontrol.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchStart {
    /** Options as system properties: app.seconds (default 6) that each screen runs before it is printed. */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(WatchStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launchAndPrint() throws Exception {
        // An exception left uncaught on any thread would end the app on a device: it fails the run here.
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            synchronized (crashes) {
                crashes.add(e);
            }
            e.printStackTrace();
        });
        StandInSpeakers.start();
        int seconds = Integer.parseInt(System.getProperty("app.seconds", "6"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("no launcher activity in the manifest");
        for (int screens = 0; intent != null && screens < 8; screens++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Earlier screens are left resumed, unlike a device, where starting the next activity
            // pauses and stops the one before it.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Background threads work on real time while the main looper runs its posts, timers included.
            for (int i = 0; i < seconds * 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            System.out.println("== " + screen.getSimpleName() + " ==");
            print(activity.getWindow().getDecorView());
            intent = shadowOf(app).getNextStartedActivity();
        }
        synchronized (crashes) {
            if (!crashes.isEmpty()) throw new AssertionError("the app crashed", crashes.get(0));
        }
    }

    /** Prints the texts of the shown views in order; a list prints one "- " line per adapter item. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getAdapter().getView(i, null, list), row);
                System.out.println("- " + row.toString().trim());
            }
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(' ').append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
