package com.garrero.cys.cysapp.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.consultation.im.RongImManager;
import com.garrero.cys.cysapp.ui.consultation.im.UserAndGroupInfoLoader;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imkit.ChatServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, a doctor logged in as the login screen does, teams and patients, the IM. */
public abstract class TeamTestBase {
    protected static BackendServer server;
    protected String me;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        me = doctor("张医生");
        CysPreferences.setToken(server.tokenFor(me));
        CysPreferences.setDoctorId(me);
        UserAndGroupInfoLoader.instance = null;
    }

    protected static String doctor(String name) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", name);
        return server.addDoctor("138" + System.nanoTime() % 100000000, "pw", fields).get("id").toString();
    }

    protected String patient(String name) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", name);
        return server.addPatient(me, fields).get("id").toString();
    }

    /** A team as its owner made it, with joined doctors. */
    protected static String team(String owner, String name, String... joined) {
        String id = server.insert("team", map("owner_id", owner, "name", name, "description", "", "date_created", "2020-01-01")).get("id").toString();
        for (String d : joined) member(id, d, 1);
        return id;
    }

    protected static void member(String team, String doctor, int status) {
        server.insert("team_member", map("team_id", team, "doctor_id", doctor, "status", status, "date_created", "2020-01-0" + (status + 2)));
    }

    protected static void teamPatient(String team, String patient, String addedBy) {
        server.insert("team_patient", map("team_id", team, "patient_id", patient, "added_by", addedBy));
    }

    /** Connects this doctor to the IM stand-in and joins the app to it, as the consultation tab does. */
    protected void connectIm() throws Exception {
        String token = "im-" + me;
        ChatServer.registerToken(token, me);
        final AtomicReference<Object> user = new AtomicReference<>();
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
        until(() -> user.get() != null);
        RongImManager.init(RuntimeEnvironment.getApplication());
    }

    /** A text from a patient or a team member to this doctor, as the chat server delivers it. */
    protected void receive(Conversation.ConversationType type, String target, String sender, String text) {
        ChatServer.deliver(me, type, target, sender, TextMessage.obtain(text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent intent(Class<?> screen, int doWhat) {
        return IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), screen, doWhat);
    }

    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i].toString(), kv[i + 1]);
        return m;
    }

    /** Idles the main looper until the condition holds (server answers arrive on it). */
    protected static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The list's row at the position, laid out as on a screen. */
    protected static View row(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static void clickTitleRight(Activity activity) {
        activity.findViewById(R.id.title_right_text).performClick();
    }

    /** Presses "确定" on the ColorDialog showing last. */
    protected static void confirm() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView positive = root.findViewById(R.id.btnPositive);
        (positive.getText().toString().equals("确定") ? positive : root.findViewById(R.id.btnNegative)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
