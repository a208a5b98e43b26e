/*
 * Covers the main screen as a whole: the four-page pager and tab clicks, device registration,
 * logout from settings and on a rejected token, exit on a double Back, the voice switch that
 * silences chat notifications, and the red dots for new orders and unread messages. Its static
 * helpers are shared with CentreTest and ClinicTest. tab reaches a page's fragment view through
 * the pager adapter, connected waits for the chat client to report CONNECTED, and dot reads the
 * badge beside a tab title.
 */
package com.garrero.cys.cysapp.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.FragmentViewPagerAdapter;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.center.activity.SettingActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.LoginActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.MultiMessageActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import io.rong.imkit.ChatServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen from the launcher: its tabs, the device report, log out (one login screen), Back, quiet hours and red dots. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainTestBase {

    /** The fragment of the screen's pager at that page. */
    static Fragment page(Activity screen, int pagerId, int page) {
        // The casts require the view with pagerId to be a ViewPager whose adapter is a
        // FragmentViewPagerAdapter.
        return ((FragmentViewPagerAdapter) ((ViewPager) screen.findViewById(pagerId)).getAdapter()).getItem(page);
    }

    static View tab(MainFragmentActivity main, int page) {
        // As the tests use them, page 0 is the clinic, 1 is consultation, 2 holds the
        // multi-message entry, and 3 is the centre.
        return page(main, R.id.viewPager, page).getView();
    }

    static void connected() throws Exception {
        // The helper watches the chat client's reported status rather than any callback.
        until(() -> RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
    }

    /** The red dot BadgeView puts beside a tab's title. */
    static boolean dot(MainFragmentActivity main, int titleId) {
        ViewGroup frame = (ViewGroup) main.findViewById(titleId).getParent();
        // The badge is taken to be the second child of the title's parent. The dot counts as shown
        // only when that child is VISIBLE.
        return frame.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void launcherOpensFourTabsAndReportsDeviceAndUser() throws Exception {
        MainFragmentActivity main = launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // The device report is confirmed by a device row carrying the doctor's user_id.
        until(() -> server.table("device").values().stream().anyMatch(d -> doctor.get("user_id").equals(d.get("user_id"))));

        connected();
        // The toast is reset so the assertion below shows that switching tabs while connected
        // raised no toast.
        ShadowToast.reset();
        click(main, R.id.tab_02);
        assertEquals(1, pager.getCurrentItem());
        assertNull(ShadowToast.getTextOfLatestToast());
        ChatServer.setConnectionStatus(ConnectionStatus.DISCONNECTED);
        // The test switches away first so that the return to page 1 is a fresh switch made while
        // disconnected, which shows the network toast.
        click(main, R.id.tab_04);
        click(main, R.id.tab_02);
        assertEquals("网络不给力，稍后重试", ShadowToast.getTextOfLatestToast());

        click(main, R.id.tab_03);
        assertEquals(2, pager.getCurrentItem());
        click(tab(main, 2), R.id.multi_message);
        assertEquals(MultiMessageActivity.class.getName(), next(main).getComponent().getClassName());

        later(10000); // the update check: the stand-in finds none, nothing opens
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void logOutFromSettingsEndsServerLocalAndChatSessions() throws Exception {
        MainFragmentActivity main = launch();
        connected();
        click(tab(main, 3), R.id.rl_setting);
        SettingActivity settings = follow(main, SettingActivity.class);
        click(settings, R.id.tv_loginout);

        // Logging out from settings starts the login screen from the main screen.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("", CysPreferences.getToken());
        assertEquals("", CysPreferences.getImToken());
        assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus());
        // The server's device row for this user is also removed.
        assertFalse(server.table("device").values().stream().anyMatch(d -> doctor.get("user_id").equals(d.get("user_id"))));
    }

    @Test
    public void rejectedTokenLogsOutLocally() throws Exception {
        // The server rejects this token, so every request made at launch fails.
        CysPreferences.setToken("expired");
        MainFragmentActivity main = launch();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // Every request the screen sent is rejected; the first rejection drops the others: one login screen.
        Thread.sleep(1000);
        // The real sleep gives the other requests time to be answered, and later(1) then runs
        // whatever they posted.
        later(1);
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertEquals("", CysPreferences.getToken());
        // The doctor id is cleared along with the token.
        assertEquals("", CysPreferences.getDoctorId());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() throws Exception {
        MainFragmentActivity main = launch();
        // Time is moved 3 s past launch before the first press.
        later(3000);
        main.onBackPressed();
        later(1);
        // The first press only shows the exit hint.
        assertEquals("再按一次退出禾康", ShadowToast.getTextOfLatestToast());
        // 3100 ms exceeds the 3000 ms window, so the press after it again only hints, and the
        // third press, inside the new window, finishes the screen.
        later(3100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void voiceSettingTurnsQuietHoursOnAndOff() throws Exception {
        String patient = server.addPatient(id(), map("name", "Ann")).get("id").toString();
        MainFragmentActivity main = launch();
        connected();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        click(tab(main, 0), R.id.tb_voice);
        // The first click of tb_voice sets isVoiceEnabled to true, and while it is set a delivered
        // chat message posts no notification.
        assertTrue(CysPreferences.isVoiceEnabled());
        ChatServer.deliver(id(), Conversation.ConversationType.PRIVATE, patient, patient, TextMessage.obtain("hello"));
        later(10);
        // later(10) gives the delivery time to be handled before the notifications are counted.
        assertEquals(0, shadowOf(notifications).size());

        click(tab(main, 0), R.id.tb_voice);
        ChatServer.deliver(id(), Conversation.ConversationType.PRIVATE, patient, patient, TextMessage.obtain("again"));
        // The second click turns quiet mode off again, and the next message posts exactly one
        // notification.
        until(() -> shadowOf(notifications).size() == 1);
    }

    @Test
    public void redDotsShowNewOrdersAndUnreadMessages() throws Exception {
        Map<String, Object> patient = server.addPatient(id(), map("name", "Ann"));
        // An order with status 1 and service_type 0 counts as waiting. Together with the unread
        // message, it lights the dots on tab 1 and tab 4.
        Map<String, Object> order = server.insert("order", map("provider_id", id(), "patient_id", patient.get("id"), "service_type", 0, "status", 1));
        server.insert("message", map("doctor_id", id(), "msg_type", "doctor", "read_status", 0));
        MainFragmentActivity main = launch();
        View clinic = tab(main, 0), centre = tab(main, 3);
        until(() -> dot(main, R.id.tab1_title) && dot(main, R.id.tab4_title) && centre.findViewById(R.id.tv_message_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, clinic.findViewById(R.id.tv_order_count_tip).getVisibility());
        // One unread message yields the count text with 1 in it.
        assertEquals("您有1条未读信息", text(clinic, R.id.tv_to_message));

        // Once answered, no order waits: back on the tab, the tip and the tab's dot go.
        order.put("status", 2);
        // The returned row is changed in place, and the next load is expected to see status 2.
        // Calling onResume on the clinic fragment triggers that load, as returning to the tab
        // would.
        page(main, R.id.viewPager, 0).onResume();
        until(() -> !dot(main, R.id.tab1_title) && clinic.findViewById(R.id.tv_order_count_tip).getVisibility() == View.GONE);
    }
}
