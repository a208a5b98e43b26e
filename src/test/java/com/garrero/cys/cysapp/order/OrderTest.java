/*
 * Lists orders on the consultation screens for one doctor whose orders are written once for the
 * whole class, then checks the case page and the reply chat. Screens are started with IntentHelper
 * codes that pick the order type and tabs, and page() waits for a tab's list to load. Counts in
 * tab titles come from sticky events posted beforehand. Opening a case posts a sticky
 * CasePatientEvent, and the case page takes the chat target from it.
 */
package com.garrero.cys.cysapp.order;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.event.TripleIntEvents;
import com.garrero.cys.cysapp.model.bean.order.response.OrderListResult;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.ui.FragmentViewPagerAdapter;
import com.garrero.cys.cysapp.ui.order.activity.ConsultationAty;
import com.garrero.cys.cysapp.ui.order.activity.MeetConsultationActivity;
import com.garrero.cys.cysapp.ui.order.activity.PatientCaseWebActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Orders of a type and status, their case page and the reply to the patient. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {
    /**
     * Set once in addOrders and shared by all tests; the tests only read orders, so the order the
     * tests run in doesn't matter.
     */
    private static String provider;
    private static Map<String, Object> ann, bob;

    /**
     * Runs once before all tests of the class, which is why the fields it fills are static.
     */
    @BeforeClass
    public static void addOrders() {
        provider = server.addDoctor("13900000001", "pw", new HashMap<String, Object>()).get("id").toString();
        String other = server.addDoctor("13900000002", "pw", new HashMap<String, Object>()).get("id").toString();
        ann = server.addPatient(provider, map("name", "Ann"));
        bob = server.addPatient(provider, map("name", "Bob"));
        // The provider's orders by type: type 0 has Ann with status 1 and Bob with 2; type 1 has
        // Bob 1, Ann 2 and Bob 4; type 4 has Ann 1, Bob 1 and Bob 2. Only Ann's type-0 order has a
        // sick_desc.
        order(provider, ann, 0, 1, map("sick_desc", "cough"));
        order(provider, bob, 0, 2, map());
        order(provider, bob, 1, 1, map());
        order(provider, ann, 1, 2, map());
        order(provider, bob, 1, 4, map());
        order(provider, ann, 4, 1, map());
        order(provider, bob, 4, 1, map());
        order(provider, bob, 4, 2, map());
        // This order belongs to the other doctor, so it must not show on the provider's lists even
        // though its type and status match.
        order(other, ann, 1, 1, map());
    }

    private static void order(String doctor, Map<String, Object> patient, int type, int status, Map<String, Object> properties) {
        // Every order has a total of 30, and properties is stored as given.
        server.insert("order", map("provider_id", doctor, "patient_id", patient.get("id"), "service_type", type,
                "status", status, "total_amount", 30, "properties", properties));
    }

    private void logIn() {
        // Logs in with the provider's own record from the server's doctor table.
        logIn(server.table("doctor").get(provider));
    }

    private static ListView page(ViewPager pager, int position) throws Exception {
        // The list is found in the view of the fragment that the adapter holds for that position.
        final ListView list = (ListView) ((FragmentViewPagerAdapter) pager.getAdapter()).getItem(position)
                .getView().findViewById(R.id.lv_order);
        // Waits until the fragment's list has an adapter before any count or row is read.
        until(() -> list.getAdapter() != null);
        return list;
    }

    private static String patientOf(ListView list, int position) {
        return ((OrderListResult.ResultEntity) list.getAdapter().getItem(position)).getPatient().getName();
    }

    @Test
    public void imageTextOrdersListAndOpenTheCasePage() throws Exception {
        logIn();
        ConsultationAty screen = Robolectric.buildActivity(ConsultationAty.class, IntentHelper.getInstance()
                .createIntent(RuntimeEnvironment.getApplication(), ConsultationAty.class, 6100)).setup().get();
        ListView waiting = page((ViewPager) screen.findViewById(R.id.vp_imgtxt), 0);
        // With code 6100 the first tab holds type-0 orders with status 1, which is only Ann's.
        assertEquals(1, waiting.getCount());
        assertEquals("Ann", patientOf(waiting, 0));

        shadowOf(waiting).performItemClick(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PatientCaseWebActivity.class.getName(), next.getComponent().getClassName());
        // The case page receives the same code, together with a URL built from the order's id.
        assertEquals(6100, next.getIntExtra(IntentHelper.DO_WHAT, 0));
        String orderId = ((OrderListResult.ResultEntity) waiting.getAdapter().getItem(0)).getId();
        assertEquals(DoctorUrls.getInstance(screen).getImageTextUrl(orderId), next.getStringExtra("URL"));
        // The tap posts the patient as a sticky event for the case page to read.
        TargetEvents.CasePatientEvent patient = EventBus.getDefault().getStickyEvent(TargetEvents.CasePatientEvent.class);
        assertEquals(ann.get("id").toString(), patient.getId());
        assertEquals("Ann", patient.getName());
    }

    @Test
    public void replyOnTheCasePageStartsThePrivateChat() throws Exception {
        logIn();
        // Posted before the page starts, so it is already there when the page reads it, as after a
        // tap in the list.
        EventBus.getDefault().postSticky(new TargetEvents.CasePatientEvent(bob.get("id").toString(), "Bob"));
        Intent intent = IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), PatientCaseWebActivity.class, 6200)
                .putExtra("URL", DoctorUrls.getInstance(RuntimeEnvironment.getApplication()).getImageTextUrl("1"));
        final PatientCaseWebActivity page = Robolectric.buildActivity(PatientCaseWebActivity.class, intent).setup().get();
        // With code 6200 the case page shows this title.
        assertEquals("包月咨询详情", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        page.findViewById(R.id.btn_send).performClick();
        final Intent[] chat = new Intent[1];
        // The chat intent is started asynchronously, so the test waits for it.
        until(() -> (chat[0] = shadowOf(page).getNextStartedActivity()) != null);
        // The chat opens through a rong URI whose path is the private conversation and whose query
        // carries the patient's id and name from the sticky event.
        assertEquals("rong", chat[0].getData().getScheme());
        assertEquals("/conversation/private", chat[0].getData().getPath());
        assertEquals(bob.get("id").toString(), chat[0].getData().getQueryParameter("targetId"));
        assertEquals("Bob", chat[0].getData().getQueryParameter("title"));
    }

    /** Each tab lists only the doctor's orders of the screen's type and the tab's status. */
    @Test
    public void listsFollowTypeAndStatus() throws Exception {
        logIn();
        ConsultationAty phone = Robolectric.buildActivity(ConsultationAty.class, IntentHelper.getInstance()
                .createIntent(RuntimeEnvironment.getApplication(), ConsultationAty.class, 6000)).setup().get();
        ViewPager pager = (ViewPager) phone.findViewById(R.id.vp_imgtxt);
        // With code 6000 the tabs list type-1 orders by status. Tab 0 has only Bob's status-1
        // order, since the other doctor's order is left out. Tab 1 has Ann's status-2 order and
        // tab 2 has Bob's status-4 order.
        assertEquals("Bob", patientOf(page(pager, 0), 0));
        assertEquals(1, page(pager, 0).getCount());
        assertEquals("Ann", patientOf(page(pager, 1), 0));
        assertEquals(1, page(pager, 1).getCount());
        assertEquals(1, page(pager, 2).getCount());

        // The first value of the sticky event appears as (2) in the first tab's title.
        EventBus.getDefault().postSticky(new TripleIntEvents.MeetCountEvent(2, 1, 0));
        MeetConsultationActivity meet = Robolectric.buildActivity(MeetConsultationActivity.class, IntentHelper.getInstance()
                .createIntent(RuntimeEnvironment.getApplication(), MeetConsultationActivity.class, 6302)).setup().get();
        TabLayout tabs = (TabLayout) meet.findViewById(R.id.tab_layout);
        assertEquals("待出诊(2)", tabs.getTabAt(0).getText().toString());
        // The third tab's title carries no count.
        assertEquals("已完成", tabs.getTabAt(2).getText().toString());
        pager = (ViewPager) meet.findViewById(R.id.vp_imgtxt);
        // Code 6302 opens the meet screen on its second tab.
        assertEquals(1, pager.getCurrentItem());
        // For type 4, tab 0 has Ann's and Bob's status-1 orders, tab 1 has Bob's status-2 order,
        // and tab 2 is empty.
        assertEquals(2, page(pager, 0).getCount());
        assertEquals(1, page(pager, 1).getCount());
        assertEquals(0, page(pager, 2).getCount());
    }
}
