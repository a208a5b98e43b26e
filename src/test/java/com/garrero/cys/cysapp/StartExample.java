/*
 * Smoke run of the app. It starts the server, launches the activity named as the package's
 * launcher, and keeps following whatever screen the current one starts within 3 s. When a screen
 * starts nothing, it prints that screen's class and its visible texts.
 */
package com.garrero.cys.cysapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here, doing the host's part: the backend stand-in runs, Robolectric creates the
 * Application the manifest names, the launcher activity starts, and each screen it opens is
 * followed until one stays; that screen and its visible texts are printed.
 * Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = start(launch);
            // Each started screen replaces the last; null from waitForNext ends the loop.
            for (Intent next; (next = waitForNext(screen)) != null; ) {
                screen = start(next);
            }
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component; a name that is not an Activity throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the app's clock and lets server answers arrive for up to 3 s; the screen started meanwhile, or null. */
    private static Intent waitForNext(Activity screen) throws InterruptedException {
        // Up to 30 rounds of 100 ms, so 3 s on the app's clock, with 10 ms real sleeps that let
        // network threads post answers.
        for (int i = 0; i < 30 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Takes the intent, or null when none was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text if there is any, else the hint in parentheses: empty text with hint Phone
            // prints (Phone), and neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
