package com.garrero.cys.cysapp.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens as a user would: types, clicks, and waits for server answers on the main looper. */
public final class Screens {
    private Screens() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** xUtils drops a click (@Event) that comes within 300 ms of the one before, as a finger would not. */
    public static void click(Activity a, int id) throws InterruptedException {
        Thread.sleep(300);
        a.findViewById(id).performClick();
    }

    /** The next screen the activity starts, once the answer that starts it has come. */
    public static Intent next(final Activity a) throws Exception {
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    public static String nextScreen(Activity a) throws Exception {
        return next(a).getComponent().getClassName();
    }

    /** The title of the newest dialog, or null. */
    public static String dialogTitle() {
        TextView title = ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        return title == null ? null : title.getText().toString();
    }
}
