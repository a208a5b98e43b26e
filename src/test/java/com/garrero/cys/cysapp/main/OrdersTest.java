/*
 * Drives the order screens from the main screen of the doctor that MainTestBase logs in, with
 * orders written straight into the test server by order(). The overview test checks the count for
 * each order type, then opens each row and reads each consultation screen through tabs(). The
 * notification tests open screens from intents, as a tapped push would, and check either their
 * contents or where back leads.
 */
package com.garrero.cys.cysapp.main;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.push.PushTest;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.AvailableTimeRemindWebActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.MeetConsulationWebActivity;
import com.garrero.cys.cysapp.ui.order.activity.ImgTextConsultationActivity;
import com.garrero.cys.cysapp.ui.order.activity.MonthConsultationActivity;
import com.garrero.cys.cysapp.ui.order.activity.OrderMainActivity;
import com.garrero.cys.cysapp.ui.order.activity.PhoneConsultationActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.garrero.cys.cysapp.main.MainScreenTest.page;
import static com.garrero.cys.cysapp.main.MainScreenTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The orders overview, the three consultation screens (also from a tapped notification), the meet-in-person and visit pages. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends MainTestBase {

    private void order(int type, int status) {
        // Each order gets a new patient of its own, all named Ann, owned by the logged-in doctor.
        Map<String, Object> patient = server.addPatient(id(), map("name", "Ann"));
        server.insert("order", map("provider_id", id(), "patient_id", patient.get("id"), "service_type", type, "status", status));
    }

    /** The tab titles and the selected tab of a consultation screen. */
    private static String tabs(Activity screen) {
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_imgtxt);
        // Titles are read from the pager's adapter, not from the tab layout, and joined as first
        // title|second title|current page|tab count, e.g. "待回复(2)|已回复|0|2".
        return pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1) + "|" + pager.getCurrentItem() + "|" + tabs.getTabCount();
    }

    private <T extends Activity> T row(OrderMainActivity orders, int id, Class<T> screen) throws Exception {
        // Clicking the row starts the screen, and follow then opens the activity that the orders
        // screen started.
        click(orders, id);
        return follow(orders, screen);
    }

    @Test
    public void overviewCountsEachTypeAndOpensItsConsultations() throws Exception {
        certify();
        order(0, 1);
        order(0, 1);
        order(0, 2);
        order(1, 1);
        order(4, 9);
        MainFragmentActivity main = launch();
        View clinic = tab(main, 0);
        // The clinic tab shows 已认证 only after it has loaded the certified doctor, so the order
        // count is tapped only after that.
        until(() -> "已认证".equals(text(clinic, R.id.tv_status)));
        click(clinic, R.id.tv_order_count);
        OrderMainActivity orders = follow(main, OrderMainActivity.class);
        // Of the three type-0 orders only the two with status 1 are counted, so the image-text
        // count is 2. The single type-1 order gives the phone count 1. The type-4 order with
        // status 9 fills the meet-sure count, while the meet count stays hidden.
        until(() -> "2".equals(text(orders, R.id.tv_imgtxt_count)));
        assertEquals("1", text(orders, R.id.tv_phone_count));
        assertEquals("1", text(orders, R.id.tv_meet_sure_count));
        assertEquals(View.INVISIBLE, orders.findViewById(R.id.tv_meet_count).getVisibility());

        // The pending count 2 appears in the first title. The phone and month screens open on
        // their second page (current item 1).
        assertEquals("待回复(2)|已回复|0|2", tabs(row(orders, R.id.rl_imgtxt_consultation, ImgTextConsultationActivity.class)));
        assertEquals("待回电(1)|已回电|1|2", tabs(row(orders, R.id.rl_phone_finish, PhoneConsultationActivity.class)));
        assertEquals("进行中|已完成|1|2", tabs(row(orders, R.id.rl_month_finish, MonthConsultationActivity.class)));
        MeetConsulationWebActivity meet = row(orders, R.id.rl_meet_in, MeetConsulationWebActivity.class);
        // The meet row opens a web page that loads the order list URL with the stored token and
        // status 2.
        assertEquals(DoctorUrls.orderListUrl + CysPreferences.getToken() + "&status=2",
                shadowOf((WebView) meet.findViewById(R.id.web_layout)).getLastLoadedUrl());
    }

    @Test
    public void tappedOrderNotificationWhileTheAppRunsShowsTheOrders() throws Exception {
        // Sticky events left by other tests are dropped, so no count reaches this screen and its
        // first title is the bare 待回复.
        EventBus.getDefault().removeAllStickyEvents();
        order(0, 1);
        MainFragmentActivity main = launch();
        // PushTest.tap returns the intent the tapped notification starts, and opening it below
        // starts the screen as the tap would.
        Intent tapped = PushTest.tap("IM_ORDER_SUCCEED");
        assertEquals(ImgTextConsultationActivity.class.getName(), tapped.getComponent().getClassName());
        ImgTextConsultationActivity screen = open(ImgTextConsultationActivity.class, tapped);
        assertEquals("待回复|已回复|0|2", tabs(screen));
        ListView waiting = (ListView) page(screen, R.id.vp_imgtxt, 0).getView().findViewById(R.id.lv_order);
        // The list fills asynchronously, and the one type-0 order with status 1 must reach the
        // first page.
        until(() -> waiting.getAdapter() != null && waiting.getCount() == 1);
    }

    @Test
    public void pagesOpenedFromANotificationGoBackToTheMainScreen() throws Exception {
        // Each row holds the screen, the code given to IntentHelper.createIntent and the baidupush
        // extra that the intent carries.
        Object[][] pages = {{AvailableTimeRemindWebActivity.class, 4005, 10007}, {MeetConsulationWebActivity.class, 4006, 10003},
                {ImgTextConsultationActivity.class, 6100, 10004}, {PhoneConsultationActivity.class, 6000, 10005},
                {MonthConsultationActivity.class, 6200, 10006}};
        for (Object[] p : pages) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) p[0];
            // Every page gets the same URL extra, built from the visit-arrange URL and the stored
            // token.
            Intent intent = IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), screen, (Integer) p[1])
                    .putExtra("URL", DoctorUrls.visitArrangeUrl + CysPreferences.getToken()).putExtra("baidupush", (Integer) p[2]);
            Activity page = open(screen, intent);
            page.onBackPressed();
            // With the baidupush extra set, back from any of these pages starts the main screen.
            assertEquals(MainFragmentActivity.class.getName(), next(page).getComponent().getClassName());
        }
    }
}
