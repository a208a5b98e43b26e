/*
 * Drives the app's push receiver under Robolectric and checks what it does. Most tests broadcast
 * an intent shaped like a push notification, idle the main looper so the receiver runs, and then
 * read the next started activity. Others check the saved channel id, events posted on the default
 * EventBus, or what the receiver logs. setUp empties ActivityStack so every test starts with no
 * running app, which the routing checks depend on. tap is public and static so other tests can
 * reuse it.
 */
package com.garrero.cys.cysapp.push;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.garrero.cys.cysapp.baidupush.MyPushMessageReceiver;
import com.garrero.cys.cysapp.baidupush.PushLog;
import com.garrero.cys.cysapp.event.MixedEvents;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.center.activity.UpdateUserMessageWebActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.AvailableTimeRemindWebActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.MeetConsulationWebActivity;
import com.garrero.cys.cysapp.ui.order.activity.ImgTextConsultationActivity;
import com.garrero.cys.cysapp.ui.order.activity.MonthConsultationActivity;
import com.garrero.cys.cysapp.ui.order.activity.PhoneConsultationActivity;
import com.garrero.cys.cysapp.ui.welcome.WelcomeActivity;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.CysPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push receiver: bind, a tapped notification routed by its type, an arriving audit pass, unbind. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Refreshed before each test from RuntimeEnvironment.
     */
    private Application app;
    /**
     * Counts AuditPassedEvent deliveries; it only grows while this instance is registered in
     * arrivingAuditPassMarksCertification.
     */
    private int audits;

    @Before
    public void setUp() {
        // Finishing every stacked activity makes each test start from a cold app.
        // routingDependsOnRunningAppAndToken then builds an activity to get the opposite case.
        ActivityStack.getInstance().finishAll();
        app = RuntimeEnvironment.getApplication();
    }

    /** A notification of the type, arrived or clicked, as the push SDK hands it to the app's receiver; returns the screen opened. */
    private static Intent push(String action, String type) {
        // The intent is limited to this package so only the app's receivers get it. custom_content
        // carries msg-type as "NOTIF_TYPE_DOCTOR_" plus the type, e.g. "AUDIT_PASS" becomes
        // NOTIF_TYPE_DOCTOR_AUDIT_PASS.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("custom_content", "{\"msg-type\":\"NOTIF_TYPE_DOCTOR_" + type + "\"}"));
        // Broadcasts are dispatched on the main looper, so idling it runs the receiver before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so each call sees only what this
        // notification started, or null if it started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps a notification of the type; returns the screen opened. */
    public static Intent tap(String type) {
        return push(PushMessageReceiver.ACTION_CLICK, type);
    }

    @Test
    public void bindKeepsChannelId() {
        // Clearing the id first means a non-empty value afterwards can only come from the bind
        // that startWork triggers.
        CysPreferences.setChannelId("");
        PushManager.startWork(app, 0, PushLog.getConfigValue(app, "api_key"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CysPreferences.getChannelId().isEmpty());
    }

    @Test
    public void tappedNotificationOpensTheScreenItsTypeNames() {
        CysPreferences.setToken("token-1");
        // types and screens are parallel arrays: types[i] must open screens[i], so a new type
        // needs its screen at the same index.
        String[] types = {"AUDIT_PASS", "AUDIT_FAIL", "OFFLINE_ORDER_SUCCEED", "IM_ORDER_SUCCEED",
                "PHONE_ORDER_SUCCEED", "MONTHLY_ORDER_SUCCEED", "SET_AVAILABLE_TIME_REMIND"};
        Class<?>[] screens = {WelcomeActivity.class, UpdateUserMessageWebActivity.class, MeetConsulationWebActivity.class,
                ImgTextConsultationActivity.class, PhoneConsultationActivity.class, MonthConsultationActivity.class,
                AvailableTimeRemindWebActivity.class};
        // Every type after the first must carry baidupush equal to 10001 plus its index, e.g.
        // SET_AVAILABLE_TIME_REMIND at index 6 carries 10007. The first type is left out of that
        // check.
        for (int i = 0; i < types.length; i++) {
            Intent opened = tap(types[i]);
            // The type is the assertion message, so a failure names the notification that routed
            // wrongly.
            assertEquals(types[i], screens[i].getName(), opened.getComponent().getClassName());
            // Started from a cold app: the screen's Back goes to the main screen.
            if (i > 0) assertEquals(types[i], 10001 + i, opened.getIntExtra("baidupush", -1));
        }
        // The remind screen's URL ends with the token saved at the start of the test.
        assertTrue(tap("SET_AVAILABLE_TIME_REMIND").getStringExtra("URL").endsWith("token-1"));
    }

    @Test
    public void routingDependsOnRunningAppAndToken() {
        CysPreferences.setToken("token-1");
        // With a created activity in place, AUDIT_PASS opens MainFragmentActivity instead of
        // WelcomeActivity. PHONE_ORDER_SUCCEED then has no baidupush extra, so the -1 default
        // comes back.
        Robolectric.buildActivity(WelcomeActivity.class).create();
        assertEquals(MainFragmentActivity.class.getName(), tap("AUDIT_PASS").getComponent().getClassName());
        assertEquals(-1, tap("PHONE_ORDER_SUCCEED").getIntExtra("baidupush", -1));
        // An unrecognised type starts nothing.
        assertNull(tap("UNKNOWN"));
        // With an empty token, even a known type starts nothing.
        CysPreferences.setToken("");
        assertNull(tap("AUDIT_PASS"));
    }

    @Subscribe
    public void onAudit(MixedEvents.AuditPassedEvent event) {
        audits++;
    }

    @Test
    public void arrivingAuditPassMarksCertification() {
        // Unregistering in finally keeps this instance off the process-wide default bus even if a
        // push throws.
        EventBus.getDefault().register(this);
        try {
            // An arrived IM_ORDER_SUCCEED goes first, so a final count of 1 shows that only
            // AUDIT_PASS posts the event.
            push(PushMessageReceiver.ACTION_ARRIVED, "IM_ORDER_SUCCEED");
            push(PushMessageReceiver.ACTION_ARRIVED, "AUDIT_PASS");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Checking after unregister still works because push idled the looper, so delivery already
        // happened.
        assertEquals(1, audits);
    }

    @Test
    public void unbindIsLoggedAndOpensMain() {
        // Calls onUnbind directly, without a broadcast. Both the 0 and "r1" appear verbatim at the
        // end of the logged line.
        new MyPushMessageReceiver().onUnbind(app, 0, "r1");
        assertTrue(PushLog.logString.endsWith("onUnbind errorCode=0 requestId = r1"));
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
