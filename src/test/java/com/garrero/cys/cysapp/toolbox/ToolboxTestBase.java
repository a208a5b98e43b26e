package com.garrero.cys.cysapp.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.data.DbHelper;
import com.garrero.cys.cysapp.data.MessageRecord;
import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UserInfoEntity;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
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

import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, a doctor logged in as the login screen does, and waiting for answers. */
public abstract class ToolboxTestBase {
    static BackendServer server;
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    String doctorId;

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
        // A fresh install: no sticky events, no saved group messages (doctor ids repeat across servers).
        EventBus.getDefault().removeAllStickyEvents();
        DbHelper.getDb().delete(MessageRecord.class);
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", "李医生");
        doctorId = server.addDoctor("139" + System.nanoTime() % 100000000, "pw", fields).get("id").toString();
        CysPreferences.setToken(server.tokenFor(doctorId));
        CysPreferences.setDoctorId(doctorId);
        Gson gson = new Gson();
        CysApplication.setDoctorInfo(gson.fromJson(gson.toJson(server.table("doctor").get(doctorId)), UserInfoEntity.DoctorInfoEntity.class));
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
        fields.put("sort_num", 0);
        String id = server.insert("tag", fields).get("id").toString();
        for (String p : patientIds) {
            Map<String, Object> patient = server.table("patient").get(p);
            patient.putIfAbsent("tag_ids", new ArrayList<String>());
            ((List<String>) patient.get("tag_ids")).add(id);
        }
        return id;
    }

    /** Rows of a server table that belong to this doctor. */
    List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> row : server.table(table).values()) {
            if (doctorId.equals(row.get("doctor_id"))) mine.add(row);
        }
        return mine;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Ends the screens a test opened, so that none stays subscribed to the event bus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
    }

    /** The screen the activity started last, started with the Intent the app built. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Lays the view out as on a screen. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** The list's row at the position, laid out as on a screen. */
    static View row(View list, int position) {
        layOut(list);
        if (list instanceof AbsListView) {
            return ((AbsListView) list).getChildAt(position - ((AbsListView) list).getFirstVisiblePosition());
        }
        return ((android.support.v7.widget.RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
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

    /** Clicks a view; xUtils drops a click that comes within 300 ms of the one before. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) throws InterruptedException {
        click(activity.findViewById(id));
    }

    /** Presses the button with that text in the ColorDialog showing last. */
    static void press(String label) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[]{R.id.btnPositive, R.id.btnNegative}) {
            if (((TextView) root.findViewById(id)).getText().toString().equals(label)) root.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
