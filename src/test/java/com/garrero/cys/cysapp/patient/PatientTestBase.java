package com.garrero.cys.cysapp.patient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.utils.CysPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, a doctor logged in as the login screen does, and waiting for answers. */
public abstract class PatientTestBase {
    static BackendServer server;
    String doctorId;
    private int tags;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the screen with the Intent its caller built (null: as the launcher would). */
    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Destroys the screens, so none stays subscribed to events in the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    @Before
    public void logIn() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", "李明");
        doctorId = server.addDoctor("139" + System.nanoTime() % 100000000, "pw", fields).get("id").toString();
        CysPreferences.setToken(server.tokenFor(doctorId));
        CysPreferences.setDoctorId(doctorId);
    }

    String patient(String name) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", name);
        return server.addPatient(doctorId, fields).get("id").toString();
    }

    /** A tag of the doctor's (made in the app earlier) that the patients have. */
    @SuppressWarnings("unchecked")
    String tag(String name, String... patientIds) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("doctor_id", doctorId);
        fields.put("tag", name);
        fields.put("sort_num", tags++);
        String id = server.insert("tag", fields).get("id").toString();
        for (String p : patientIds) {
            Map<String, Object> patient = server.table("patient").get(p);
            patient.putIfAbsent("tag_ids", new ArrayList<String>());
            ((List<String>) patient.get("tag_ids")).add(id);
        }
        return id;
    }

    /** The list's row at the position, laid out as on a screen. */
    static View row(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position - list.getFirstVisiblePosition());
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

    static void clickTitleRight(Activity activity) {
        tap(activity, R.id.title_right_text);
    }

    /** Clicks the view; xUtils drops an @Event click within 300 ms of the one before, as a double tap. */
    static void tap(Activity activity, int id) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(id).performClick();
    }

    /** Presses the button labelled "确定" of the ColorDialog showing last. */
    static void confirm() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View ok = ((android.widget.TextView) root.findViewById(R.id.btnPositive)).getText().toString().equals("确定")
                ? root.findViewById(R.id.btnPositive) : root.findViewById(R.id.btnNegative);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The private chat the IM SDK was asked to open: its target id. */
    static String chatTarget(Intent started) {
        Uri uri = started.getData();
        assertEquals("/conversation/private", uri.getPath());
        return uri.getQueryParameter("targetId");
    }
}
