package com.garrero.cys.cysapp.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.welcome.WelcomeActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, a doctor logged in as the login screen does, the screens a test opens and waiting for answers. */
public abstract class MainTestBase {
    static BackendServer server;
    Map<String, Object> doctor;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // xUtils keeps the first Application it was given; each test's app starts afresh.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        dropAnswers();
        CysApplication.setDoctorInfo(null);
        doctor = server.addDoctor("138" + System.nanoTime() % 100000000, "pw", map("name", "王医生", "title", "主任医师"));
        CysPreferences.setToken(server.tokenFor(id()));
        CysPreferences.setDoctorId(id());
        CysPreferences.setUserId(doctor.get("user_id").toString());
    }

    /** Screens left open would still hear the app's events in the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        dropAnswers();
    }

    /** Answers still on their way belong to the test that asked (a late 4007 would log the next one out). */
    private static void dropAnswers() {
        ApiRequest.getRequestQueue(RuntimeEnvironment.getApplication()).cancelAll(request -> true);
    }

    String id() {
        return doctor.get("id").toString();
    }

    void certify(String... privileges) {
        doctor.put("status", "AUDIT_PASSED");
        doctor.put("privileges", java.util.Arrays.asList(privileges));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** The launcher, and after its 500 ms the main screen it opens for a logged-in doctor. */
    MainFragmentActivity launch() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        later(500);
        return follow(welcome, MainFragmentActivity.class);
    }

    /** Opens the screen the activity started next, which must be of the given class. */
    <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    static Intent next(final Activity a) throws Exception {
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Idles the main looper until the condition holds (server answers arrive on it). */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Lets the main looper's clock run on, for the app's delayed tasks. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void click(Activity a, int id) throws InterruptedException {
        click(a.getWindow().getDecorView(), id);
    }

    /** xUtils drops an @Event click that comes within 300 ms of the one before, as a double tap. */
    static void click(View root, int id) throws InterruptedException {
        Thread.sleep(300);
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses "去认证" on the certification dialog showing last. */
    static void goCertify() throws InterruptedException {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("去认证", text(root, R.id.btnNegative));
        click(root, R.id.btnNegative);
    }
}
