/*
 * Base class for the Robolectric tests. One BackendServer runs for each test class. Each test
 * starts with xUtils pointed at its own Application and no requests in flight, and ends with its
 * opened screens destroyed and its requests cancelled. Helpers create server data, store a login
 * the way the app reads it, wait for asynchronous answers by idling the main looper, and act as a
 * user on screens, lists and dialogs.
 */
package com.garrero.cys.cysapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.utils.CysPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.rong.imkit.ChatServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in, a doctor logged in as the login screen does, the screens a test
 * opens, waiting for server answers on the main looper (Volley answers on it), and a user's clicks and reading.
 */
public abstract class AppTest {
    protected static BackendServer server;
    /** The doctor {@link #logIn} logged in. */
    protected String doctorId;
    /**
     * Controllers made by open and follow; only these are ended in closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The next sort_num for tag(); JUnit makes a new instance per test, so each test counts from
     * 0.
     */
    private int tags;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshApp() throws Exception {
        // xUtils keeps the first Application it was given; each test's app starts afresh.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        // The field is static, so null is passed as its target.
        app.set(null, RuntimeEnvironment.getApplication());
        dropAnswers();
    }

    /** Screens left open would still hear the app's events in the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        dropAnswers();
    }

    /** Answers still on their way belong to the test that asked (a late 4007 would log the next one out). */
    private static void dropAnswers() {
        ApiRequest.cancelAll(RuntimeEnvironment.getApplication());
    }

    /** A new doctor account with these fields (name, value, ...). */
    protected static Map<String, Object> newDoctor(Object... fields) {
        // The phone number is 139 followed by the nanosecond clock modulo 100000000, at most 11
        // digits; every new doctor's password is pw.
        return server.addDoctor("139" + System.nanoTime() % 100000000, "pw", map(fields));
    }

    /** Stores the doctor's token and id as the login screen does. */
    protected Map<String, Object> logIn(Map<String, Object> doctor) {
        // Must come before patient and tag, which file their rows under doctorId.
        doctorId = doctor.get("id").toString();
        CysPreferences.setToken(server.tokenFor(doctorId));
        CysPreferences.setDoctorId(doctorId);
        return doctor;
    }

    protected String patient(String name) {
        return server.addPatient(doctorId, map("name", name)).get("id").toString();
    }

    /** A tag of the doctor's (made in the app earlier) that the patients have. */
    @SuppressWarnings("unchecked")
    protected String tag(String name, String... patientIds) {
        String id = server.insert("tag", map("doctor_id", doctorId, "tag", name, "sort_num", tags++)).get("id").toString();
        for (String p : patientIds) {
            // The patient must already be on the server, for example from patient(); its tag_ids
            // list is created on first use and the tag id is appended.
            Map<String, Object> patient = server.table("patient").get(p);
            patient.putIfAbsent("tag_ids", new ArrayList<String>());
            ((List<String>) patient.get("tag_ids")).add(id);
        }
        return id;
    }

    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Reads pairs: map("name", "A", "age", 3) gives {name=A, age=3}. Keys must be strings, a
        // later duplicate key wins, and an odd count throws.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The server's answer to a call of the app's model classes (a ResponseCallback serves every kind of call). */
    protected static ResponseBean call(Consumer<ResponseCallback> call) {
        AtomicReference<ResponseBean> answer = new AtomicReference<>();
        call.accept(new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean result) {
                answer.set(result);
            }

            @Override
            public void onError(VolleyError error) {
                // An error answer throws inside the callback and never sets the answer.
                throw new AssertionError(error);
            }
        });
        until(() -> answer.get() != null);
        return answer.get();
    }

    /** Connects the doctor to the IM stand-in with a token it knows. */
    protected static void connectIm(String doctor) {
        // The token is built from the doctor id and registered first, so connect resolves it to
        // that doctor.
        String token = "im-" + doctor;
        ChatServer.registerToken(token, doctor);
        AtomicReference<String> user = new AtomicReference<>();
        RongIM.connect(token, new RongIMClient.ConnectCallback<String>() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String id) {
                user.set(id);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // Only onSuccess ends the wait, so a refused token or an error runs into until's 10 s
        // limit.
        until(() -> user.get() != null);
    }

    /** Starts the screen with the Intent its caller built (null: as the launcher would); it is ended after the test. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        opened.add(c);
        // setup() runs create, start, post-create and resume, and makes the window visible.
        return c.setup().get();
    }

    /** The next screen the activity starts, once the answer that starts it has come. */
    protected static Intent next(Activity from) {
        // Peeking waits without taking the intent; getNextStartedActivity then removes it, so the
        // next call sees the following start.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The next screen the activity starts, which must be of the given class. */
    protected static Intent next(Activity from, Class<?> screen) {
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static String nextScreen(Activity from) {
        return next(from).getComponent().getClassName();
    }

    /** Opens the screen the activity started next, which must be of the given class. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(screen, next(from, screen));
    }

    /** Idles the main looper until the condition holds (server answers arrive on it). */
    protected static void until(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs what is queued on the main thread; the short real sleep lets network threads
            // post more answers.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
    }

    /** Lets the main looper's clock run on, for the app's delayed tasks. */
    protected static void later(long millis) {
        // Advances the looper's clock and runs every task due in that span without real waiting,
        // so later(60000) runs a one-minute countdown at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view; xUtils drops an @Event click that comes within 300 ms of the one before, as a double tap. */
    protected static void click(View view) {
        sleep(310);
        view.performClick();
        // Runs what the click posted before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View root, int id) {
        click(root.findViewById(id));
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void clickTitleRight(Activity a) {
        click(a, R.id.title_right_text);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Lays the view out as on a screen. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** The user scrolls the list to its end and lets go. */
    protected static void scrollToEnd(RecyclerView list) {
        layOut(list);
        // Scrolling far past any content length stops at the end. onScrollStateChanged is
        // RecyclerView's own hook for subclasses, so listeners added with addOnScrollListener are
        // not told.
        list.scrollBy(0, 100000);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The user scrolls the list back to its top and pulls it down to refresh it. */
    protected static void pull(View list) {
        layOut(list);
        list.scrollBy(0, -100000);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and an up at y 900, 100 ms later, with no move in between: the list sees
        // the finger released 890 px lower.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 900, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With no network the user pulls the list to refresh it, then scrolls it to its end: both fail and end. */
    protected static void failRefreshAndNextPage(RecyclerView list) throws Exception {
        server.stop();
        try {
            pull(list);
            // Reads the list's boolean fields refreshing and loadingMore by name, so the list's
            // class must have both.
            until(() -> !(boolean) ReflectionHelpers.getField(list, "refreshing"));
            scrollToEnd(list);
            until(() -> !(boolean) ReflectionHelpers.getField(list, "loadingMore"));
        } finally {
            // The server restarts even if a wait fails, so later tests in the class still have it.
            server.start();
        }
    }

    /** The list's row at the position, laid out as on a screen. */
    protected static View row(View list, int position) {
        layOut(list);
        if (list instanceof AbsListView) {
            // AbsListView's children are only the visible rows, so the index is offset by the
            // first visible position; the row must be on screen after layout.
            return ((AbsListView) list).getChildAt(position - ((AbsListView) list).getFirstVisiblePosition());
        }
        // The holder is null if that position was not laid out.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The title of the newest dialog, or null. */
    protected static String dialogTitle() {
        // Gives null if there is no dialog, or if the dialog has no tvTitle.
        TextView title = ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        return title == null ? null : title.getText().toString();
    }

    /** Presses the button with that text in the ColorDialog showing last. */
    protected static void press(String label) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Clicks each of the two buttons whose text matches; if neither matches, nothing is
        // pressed.
        for (int id : new int[]{R.id.btnPositive, R.id.btnNegative}) {
            if (text(root, id).equals(label)) root.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void confirm() {
        press("确定");
    }
}
