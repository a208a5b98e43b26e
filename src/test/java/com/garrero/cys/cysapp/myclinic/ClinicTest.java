/*
 * Tests the clinic's fans list against the test server for a doctor logged in by doctorWithFans;
 * the list loads fans 20 at a time. It also tests the banner and the "+" popup, built by hand in a
 * bare activity. The fans tests wait for asynchronous loads with until, and lay the list out at a
 * fixed size so its rows exist. The paging test also checks that no request is made, by idling the
 * main looper for a fixed time.
 */
package com.garrero.cys.cysapp.myclinic;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.myclinic.activity.FansActivity;
import com.garrero.cys.cysapp.ui.myclinic.view.MyClinicImageBanner;
import com.garrero.cys.cysapp.ui.myclinic.view.MyClinicTitleAddView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My clinic: the fans list with the backend stand-in, the banner and the "+" popup. */
@RunWith(RobolectricTestRunner.class)
public class ClinicTest extends AppTest {

    /**
     * Logs in a new doctor, adds fans named fan0 onward, and returns doctorId as set by logIn.
     */
    private String doctorWithFans(String phone, int fans) {
        logIn(server.addDoctor(phone, "secret1", new HashMap<String, Object>()));
        for (int i = 0; i < fans; i++) server.addPatient(doctorId, Collections.singletonMap("name", "fan" + i));
        return doctorId;
    }

    @Test
    public void fansListPagesAndInvitesAFanWhoHasNotEnrolled() {
        String doctor = doctorWithFans("13700000001", 0);
        Map<String, Object> follower = new HashMap<>();
        follower.put("name", "张三");
        follower.put("relationToMe", "follower");
        // Added first, this follower is row 0, and its id lets the test read its server record
        // back.
        final String fanId = server.addPatient(doctor, follower).get("id").toString();
        for (int i = 0; i < 24; i++) server.addPatient(doctor, Collections.singletonMap("name", "fan" + i));

        final FansActivity a = Robolectric.buildActivity(FansActivity.class).setup().get();
        final XRecyclerView list = (XRecyclerView) a.findViewById(R.id.rv_fans);
        // The title counts all 25 fans, while only the first 20 are loaded.
        until(() -> "粉丝(25)".equals(a.title.getText().toString()));
        assertEquals(20, list.getAdapter().getItemCount());

        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        final View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_invite).getVisibility());
        row.findViewById(R.id.bt_invite).performClick();
        until(() -> "邀请中".equals(text(row(list, 0), R.id.tv_tag)));
        // The invite changes the fan's relationToMe on the server from follower to inviting.
        assertEquals("inviting", server.table("patient").get(fanId).get("relationToMe"));
        // Shown again (as after scrolling back), the fan is still being invited.
        list.getAdapter().notifyDataSetChanged();
        View again = row(list, 0);
        assertEquals("邀请中", text(again, R.id.tv_tag));
        // The invite button stays hidden after the rebind, so the invite state is kept with the
        // row's data and not only in the view that was clicked.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.bt_invite).getVisibility());

        scrollToEnd(list);
        // Scrolling to the end loads the remaining 5.
        until(() -> list.getAdapter().getItemCount() == 25);
    }

    /** Paging stops at the last page, and goes on after a refresh; a refresh or page that failed (no network) is told and asked for again. */
    @Test
    public void pagingStopsAtTheLastPageAndGoesOnAfterARefreshOrAFailure() throws Exception {
        final String doctor = doctorWithFans("13700000002", 25);
        final FansActivity a = Robolectric.buildActivity(FansActivity.class).setup().get();
        final XRecyclerView list = (XRecyclerView) a.findViewById(R.id.rv_fans);
        // Of the 25 fans the first page brings 20 and the next brings 5, after which the list
        // treats itself as at its end.
        until(() -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        until(() -> list.getAdapter().getItemCount() == 25);

        // Had it asked again, page 2 would now bring these.
        for (int i = 0; i < 20; i++) server.addPatient(doctor, Collections.singletonMap("name", "late" + i));
        scrollToEnd(list);
        // until would pass at once here, so the looper is idled for 1.5 s to give any request time
        // to land; the count must stay 25.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, list.getAdapter().getItemCount());

        pull(list);
        // The pull reloads from the first page, so the title now counts 45 and paging is allowed
        // again.
        until(() -> "粉丝(45)".equals(a.title.getText().toString()));
        scrollToEnd(list);
        // The 45 fans come as 20, 20 and 5, so one more page only reaches 40.
        until(() -> list.getAdapter().getItemCount() == 40);

        // failRefreshAndNextPage makes both a refresh and a page fail as if offline, and the toast
        // tells the user.
        failRefreshAndNextPage(list);
        assertEquals("网络不给力，稍后重试", ShadowToast.getTextOfLatestToast());
        pull(list);
        // After the failure a pull starts over with the first 20, and paging then goes on page by
        // page up to 45.
        until(() -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        until(() -> list.getAdapter().getItemCount() == 40);
        scrollToEnd(list);
        until(() -> list.getAdapter().getItemCount() == 45);
    }

    @Test
    public void bannerShowsItsPicturesAndTitlesAndPopupEntriesCallTheirListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        MyClinicImageBanner banner = new MyClinicImageBanner(host);
        final TextView[] shown = new TextView[1];
        // The listener keeps the title view it was given, so the test can read the text it set.
        banner.setOnBannerTitleLisetener((title, position) -> (shown[0] = title).setText("头条" + position));
        banner.setOnBannerClickLisetener(position -> calls.add("banner" + position));
        host.setContentView(banner);
        // The image URLs point at the test server, so loading them makes no outside request.
        banner.setImageUrls(Arrays.asList(server.url() + "/a.png", server.url() + "/b.png")).start();
        banner.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        // Laying out gives the pager its child pages before a page is clicked.
        banner.layout(0, 0, 320, 160);
        assertEquals(2, banner.getViewPager().getAdapter().getCount());
        // Moving to page 1 calls the title listener with position 1, so the title reads 头条1.
        banner.getViewPager().setCurrentItem(1);
        assertEquals("头条1", shown[0].getText().toString());
        // Clicking the image in child 1 reports banner1 to the click listener.
        banner.getViewPager().getChildAt(1).findViewById(R.id.iv).performClick();

        MyClinicTitleAddView popup = new MyClinicTitleAddView(host);
        popup.setOnPopwindowsClickListenler(new MyClinicTitleAddView.OnPopwindowsClickListener() {
            @Override
            public void onAddPatientClick(View view) {
                calls.add("patient");
            }

            @Override
            public void onAddDoctorGroupClick(View view) {
                calls.add("team");
            }
        });
        popup.findViewById(R.id.tv_add_patient).performClick();
        popup.findViewById(R.id.tv_add_doctor_group).performClick();
        // The list shows that each listener fired once, in click order.
        assertEquals(Arrays.asList("banner1", "patient", "team"), calls);
    }
}
