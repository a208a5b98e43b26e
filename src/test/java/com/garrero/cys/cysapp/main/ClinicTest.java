/*
 * Covers the My-clinic tab (page 0) and the consultation tab (page 1). It checks the counts and
 * banner, where shortcuts and popup menus lead, the certification gates on paid orders and the
 * visit schedule, and how the chat connection handles its token. Tests seed the server, launch the
 * main screen and wait for asynchronous values before asserting. Some tests stop and restart the
 * server or advance time with later to reach the retry and logout paths. The local opened returns
 * only the started class name; tab and connected come from MainScreenTest.
 */
package com.garrero.cys.cysapp.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.data.DbHelper;
import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UserInfoEntity;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.ui.FragmentViewPagerAdapter;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.center.activity.MessageWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.UpdateUserMessageWebActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.CreateTeamActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamsListActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.AvailableTimeRemindWebActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.FansActivity;
import com.garrero.cys.cysapp.ui.myclinic.view.MyClinicImageBanner;
import com.garrero.cys.cysapp.ui.order.activity.OrderMainActivity;
import com.garrero.cys.cysapp.ui.patient.activity.AddPatientActivity;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientLibraryActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.LoginActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import io.rong.imkit.ChatServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static com.garrero.cys.cysapp.main.MainScreenTest.connected;
import static com.garrero.cys.cysapp.main.MainScreenTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The My-clinic and consultation tabs: what they show, where they lead, the chat connection and the rules behind them. */
@RunWith(RobolectricTestRunner.class)
public class ClinicTest extends MainTestBase {

    /**
     * Clicks the view with the given id and returns the class name of the next activity started
     * from main, for checks that only care which screen opens.
     */
    private static String opened(MainFragmentActivity main, View root, int id) throws Exception {
        click(root, id);
        return next(main).getComponent().getClassName();
    }

    @Test
    public void clinicShowsDoctorCountsAndBanner() throws Exception {
        certify();
        // Three patients are seeded: Ann created today, Bob on a past date, and Cid only a
        // follower. The expected figures are 3 fans, 2 patients and +1 new today. Followers count
        // as fans but not as patients, and only Ann's created date matches today.
        server.addPatient(id(), map("name", "Ann", "created", LocalDate.now().toString()));
        server.addPatient(id(), map("name", "Bob", "created", "2020-01-01"));
        server.addPatient(id(), map("name", "Cid", "relationToMe", "follower"));
        // The banner image is served from the server's own address so the banner can load it.
        server.insert("banner", map("image_url", server.url() + "/banner.png", "link", server.url() + "/web/news.html"));
        MainFragmentActivity main = launch();
        View clinic = tab(main, 0);
        until(() -> "3".equals(text(clinic, R.id.tv_total_fans)) && "已认证".equals(text(clinic, R.id.tv_status)));
        assertEquals("王医生", text(clinic, R.id.tv_name));
        assertEquals("2", text(clinic, R.id.tv_total_patient));
        assertEquals("+1", text(clinic, R.id.tv_total_new_patient_today));

        ViewPager banner = ((MyClinicImageBanner) clinic.findViewById(R.id.img_banner)).getViewPager();
        // The test waits until the banner's adapter is set and its pager holds one child, matching
        // the single inserted banner.
        until(() -> banner.getAdapter() != null && banner.getChildCount() == 1);
        banner.getChildAt(0).findViewById(R.id.iv).performClick();
        Intent page = next(main);
        assertEquals(WebLoadActivity.class.getName(), page.getComponent().getClassName());
        // Tapping the banner image opens WebLoadActivity with the banner's link as the URL extra.
        assertEquals(server.url() + "/web/news.html", page.getStringExtra("URL"));
    }

    @Test
    public void clinicShortcutsAndAddMenuOpenTheirScreens() throws Exception {
        MainFragmentActivity main = launch();
        View clinic = tab(main, 0);
        assertEquals(MyPatientLibraryActivity.class.getName(), opened(main, clinic, R.id.tv_total_patient));
        assertEquals(FansActivity.class.getName(), opened(main, clinic, R.id.tv_total_fans));
        assertEquals(DoctorTeamsListActivity.class.getName(), opened(main, clinic, R.id.tv_doctor_team));
        assertEquals(AddPatientActivity.class.getName(), opened(main, clinic, R.id.tv_personal_homepage));
        assertEquals(MessageWebActivity.class.getName(), opened(main, clinic, R.id.tv_to_message));

        click(clinic, R.id.iv_add);
        // The add menu is a PopupWindow, so its content view is found through the application
        // shadow and not in the activity's view tree.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(AddPatientActivity.class.getName(), opened(main, menu, R.id.tv_add_patient));
        click(menu, R.id.tv_add_doctor_group);
        Intent team = next(main);
        assertEquals(CreateTeamActivity.class.getName(), team.getComponent().getClassName());
        // Creating a team from this menu passes DO_WHAT 2000. The consultation menu test below
        // checks only the target class.
        assertEquals(2000, team.getIntExtra(IntentHelper.DO_WHAT, 0));
    }

    @Test
    public void paidOrdersAndVisitScheduleNeedCertification() throws Exception {
        MainFragmentActivity main = launch();
        View clinic = tab(main, 0);
        until(() -> "未认证".equals(text(clinic, R.id.tv_status)));
        // Both entries are gated. For an uncertified doctor each click goes through goCertify to
        // the upload screen with code 4010.
        for (int gated : new int[]{R.id.tv_order_count, R.id.iv_visit}) {
            click(clinic, gated);
            goCertify();
            Intent upload = next(main);
            assertEquals(UpdateUserMessageWebActivity.class.getName(), upload.getComponent().getClassName());
            assertEquals(4010, upload.getIntExtra(IntentHelper.DO_WHAT, 0));
            // After each gated click only the upload screen is started.
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // certify with no argument grants certification without the visit privilege. Orders then
        // open, but the visit icon only shows a no-permission toast.
        certify();
        MainFragmentActivity certified = launch();
        View clinic2 = tab(certified, 0);
        until(() -> "已认证".equals(text(clinic2, R.id.tv_status)));
        assertEquals(OrderMainActivity.class.getName(), opened(certified, clinic2, R.id.tv_order_count));
        click(clinic2, R.id.iv_visit);
        assertEquals("您尚未取得该模块使用权限，如有疑问请联系蓝杉客服", ShadowToast.getTextOfLatestToast());

        // FACE_TO_FACE adds the privilege the visit schedule needs. A new main screen is launched
        // so it loads the new status.
        certify("FACE_TO_FACE");
        MainFragmentActivity privileged = launch();
        View clinic3 = tab(privileged, 0);
        until(() -> "已认证".equals(text(clinic3, R.id.tv_status)));
        click(clinic3, R.id.iv_visit);
        Intent visit = next(privileged);
        assertEquals(AvailableTimeRemindWebActivity.class.getName(), visit.getComponent().getClassName());
        // The visit page address is visitArrangeUrl with the login token appended directly.
        assertEquals(DoctorUrls.visitArrangeUrl + CysPreferences.getToken(), visit.getStringExtra("URL"));
    }

    @Test
    public void chatConnectsWithFetchedTokenAndKickOffLogsOut() throws Exception {
        // The patient's id is read from the row addPatient returns and serves as both sender and
        // target of the chat message.
        String patient = server.addPatient(id(), map("name", "Ann")).get("id").toString();
        MainFragmentActivity main = launch();
        connected();
        // Once the chat client is connected, the stored chat user id equals the doctor's id.
        assertEquals(id(), CysPreferences.getImUserId());

        ChatServer.deliver(id(), Conversation.ConversationType.PRIVATE, patient, patient, TextMessage.obtain("hello"));
        ViewPager lists = (ViewPager) tab(main, 1).findViewById(R.id.viewPager);
        // The first page of the consultation tab's inner pager holds the patient conversations.
        // Its list is found by walking the page's view tree with first.
        View patients = ((FragmentViewPagerAdapter) lists.getAdapter()).getItem(0).getView();
        until(() -> first(patients).getCount() == 1);

        // Being kicked off by another client logs out: the login screen opens, a toast explains
        // why, and the login token is cleared.
        ChatServer.setConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("您的账户在其他设备登录,请重新登陆", ShadowToast.getTextOfLatestToast());
        assertEquals("", CysPreferences.getToken());
    }

    /** The list on the page. */
    private static ListView first(View root) {
        // Searches depth-first. It returns root itself if it is a ListView, otherwise the first
        // ListView found among its children in order, or null when there is none.
        if (root instanceof ListView) return (ListView) root;
        if (!(root instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            ListView found = first(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void badChatTokenIsFetchedAgainThreeTimesThenLogsOut() throws Exception {
        // The im row holds a value the chat client does not accept, so each connection attempt
        // with it fails.
        server.table("im").put(id(), map("im_reg_id", "not-a-token"));
        MainFragmentActivity main = launch();
        // The fetched chat token is stored in preferences. Clearing it before each wait makes the
        // next fetch visible.
        until(() -> "not-a-token".equals(CysPreferences.getImToken()));
        // The waits double between attempts: 2000 ms, then 4000 ms. After each wait the token is
        // fetched again and no screen opens.
        for (int delay : new int[]{2000, 4000}) {
            CysPreferences.setImToken("");
            later(delay);
            until(() -> "not-a-token".equals(CysPreferences.getImToken()));
            assertNull(shadowOf(main).peekNextStartedActivity());
        }
        // After the next wait of 8000 ms the app gives up: it logs out to the login screen, clears
        // the login token and leaves chat disconnected.
        later(8000);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("", CysPreferences.getToken());
        assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus());
    }

    /** Started with no network: the gated entries say so instead of failing, and the chat token is asked for again. */
    @Test
    public void startedOfflineTheEntriesWaitAndTheChatTokenIsFetchedAgain() throws Exception {
        DbHelper.getDb().delete(UserInfoEntity.DoctorInfoEntity.class); // no doctor details kept from before
        MainFragmentActivity main;
        // With the server stopped, every request the screen makes fails.
        server.stop();
        try {
            main = launch();
            View clinic = tab(main, 0);
            for (int gated : new int[]{R.id.tv_order_count, R.id.iv_visit}) {
                // The toast is reset so each gated click's toast is checked on its own.
                ShadowToast.reset();
                click(clinic, gated);
                assertEquals("网络不给力，稍后重试", ShadowToast.getTextOfLatestToast());
            }
            // The main looper runs for a real second so that failure callbacks arriving in that
            // time are handled before the server comes back.
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The server is restarted in finally, so it runs again even if an assertion fails.
            server.start();
        }
        // After the 2000 ms retry delay the chat token is fetched from the running server and the
        // connection completes, with no logout screen started.
        later(2000);
        connected();
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void consultationPlusMenuOpensPatientsAndTeams() throws Exception {
        MainFragmentActivity main = launch();
        // The consultation tab's add icon also opens a popup, and its latest content view is that
        // menu.
        click(tab(main, 1), R.id.icon_add);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(MyPatientLibraryActivity.class.getName(), opened(main, menu, R.id.tv_seek_patient));
        assertEquals(AddPatientActivity.class.getName(), opened(main, menu, R.id.tv_add_patient));
        assertEquals(DoctorTeamsListActivity.class.getName(), opened(main, menu, R.id.tv_seek_doctor_group));
        assertEquals(CreateTeamActivity.class.getName(), opened(main, menu, R.id.tv_add_doctor_group));
    }
}
