/*
 * Exercises the pinyin-sorted patient list reached from the library: section letters, the side-bar
 * letter index, filtering by pinyin or characters, and opening a chat. It also checks that the
 * index and filter do nothing before the list has loaded, that both sort comparators treat equal
 * letters as equal, and the selectable form used to add patients to a team. The paid and demo
 * fragments are hosted in a bare FragmentActivity to check their rows and the chat targets their
 * clicks open.
 */
package com.garrero.cys.cysapp.patient;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.data.UserBeanDao;
import com.garrero.cys.cysapp.model.bean.patient.PatientSortModel;
import com.garrero.cys.cysapp.model.bean.patient.PinyinComparator;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.toolbox.bean.PingyinPatientInfoComparator;
import com.garrero.cys.cysapp.ui.consultation.team.activity.AddPatientToTeamActivity;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientLibraryActivity;
import com.garrero.cys.cysapp.ui.patient.activity.PatientSortActivity;
import com.garrero.cys.cysapp.ui.patient.adapter.PatientSortAdapter;
import com.garrero.cys.cysapp.ui.patient.fragment.MyPatientListFragment;
import com.garrero.cys.cysapp.ui.patient.fragment.MyPatientPaidFragment;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.widget.sortview.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The A-Z patient list (pinyin order, letter index, filter, chat; its selectable form) and the demo and paid lists. */
@RunWith(RobolectricTestRunner.class)
public class PatientListsTest extends PatientTestBase {

    /**
     * Summarises the list in one line. Each row contributes its patient name, prefixed with its
     * letter and a colon only where the row shows a section letter, so "W:x y" means both x and y
     * fall under W.
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView letter = row(list, i).findViewById(R.id.tv_letter);
            sb.append(letter.getVisibility() == TextView.VISIBLE ? letter.getText() + ":" : "")
                    .append(((TextView) row(list, i).findViewById(R.id.tv_patient_name)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void sortedByPinyinWithLetterIndexAndFilterThenChat() throws Exception {
        for (String name : new String[]{"张三", "1号", "王五", "阿姨", "李四", "王芳"}) patient(name);
        MyPatientLibraryActivity library = open(MyPatientLibraryActivity.class, null);
        library.findViewById(R.id.rl_mypatients).performClick();
        PatientSortActivity sorted = open(PatientSortActivity.class, shadowOf(library).getNextStartedActivity());
        ListView list = sorted.findViewById(R.id.country_lvcountry);
        until(() -> list.getAdapter() != null);
        assertEquals("我的患者(6)", sorted.title.getText().toString());
        // Names sort by pinyin initial, and a name starting with a digit goes under "#" at the
        // end.
        assertEquals("A:阿姨 L:李四 W:王五 王芳 Z:张三 #:1号", names(list));

        PatientSortAdapter adapter = (PatientSortAdapter) list.getAdapter();
        // Returns the first row whose letter matches: 2 for W, after the A row and the L row. A
        // letter with no patients gives -1.
        assertEquals(2, adapter.getPositionForSection('W'));
        assertEquals(-1, adapter.getPositionForSection('B'));
        SideBar sideBar = sorted.findViewById(R.id.sidrbar);
        row(list, 0);
        // The side bar needs a size before a touch can be mapped to a letter. A touch at y 225 of
        // 270 selects W, which the letter popup then shows.
        sideBar.layout(0, 0, 30, 270);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 225, 0));
        assertEquals("W", ((TextView) sorted.findViewById(R.id.dialog)).getText().toString());

        ((TextView) sorted.findViewById(R.id.filter_edit)).setText("wang");
        assertEquals("W:王五 王芳", names(list));
        ((TextView) sorted.findViewById(R.id.filter_edit)).setText("芳");
        // Filtering by a single character leaves one row, at position 0.
        list.performItemClick(row(list, 0), 0, 0);
        until(() -> shadowOf(sorted).peekNextStartedActivity() != null);
        String target = chatTarget(shadowOf(sorted).getNextStartedActivity());
        assertEquals("王芳", server.table("patient").get(target).get("name"));
        // Opening the chat also stores the patient's name locally under the chat target id.
        assertEquals("王芳", UserBeanDao.findByTargetId(target).getUserName());
    }

    /** Before the list has loaded (here it cannot: no network) the letter index and the filter have nothing to move. */
    @Test
    public void indexAndFilterWaitForTheList() throws Exception {
        patient("张三");
        PatientSortActivity sorted;
        // With the server stopped the list never loads. The side-bar touch and the filter text
        // below must not fail, and no adapter is ever set.
        server.stop();
        try {
            sorted = open(PatientSortActivity.class, IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), PatientSortActivity.class, 0));
            // Idles the main looper for half a second so the failed load runs its callbacks.
            long end = System.currentTimeMillis() + 500;
            while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
            SideBar sideBar = sorted.findViewById(R.id.sidrbar);
            sideBar.layout(0, 0, 30, 270);
            sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 225, 0));
            ((TextView) sorted.findViewById(R.id.filter_edit)).setText("zhang");
        } finally {
            // Restarted in finally so later tests still have a server.
            server.start();
        }
        assertNull(((ListView) sorted.findViewById(R.id.country_lvcountry)).getAdapter());
    }

    /** Equal sort letters, "#" and "@" too, sort as equal whichever comes first. */
    @Test
    public void equalSortLettersCompareEqual() {
        // Each letter is compared with itself in both comparators, so "#" and "@" must give 0 as
        // ordinary letters do.
        for (String letter : new String[]{"#", "@", "W"}) {
            PatientSortModel a = new PatientSortModel(), b = new PatientSortModel();
            a.setSortLetters(letter);
            b.setSortLetters(letter);
            assertEquals(0, new PinyinComparator().compare(a, b));
            PatientInfo c = new PatientInfo(), d = new PatientInfo();
            c.setSortLetters(letter);
            d.setSortLetters(letter);
            assertEquals(0, new PingyinPatientInfoComparator().compare(c, d));
        }
    }

    @Test
    public void addingPatientsToATeamKeepsTheChosenIds() throws Exception {
        patient("张三");
        patient("李四");
        Intent intent = IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), AddPatientToTeamActivity.class, 2003)
                .putExtra("TEAM_ID", "1");
        AddPatientToTeamActivity team = open(AddPatientToTeamActivity.class, intent);
        ListView list = team.findViewById(R.id.country_lvcountry);
        until(() -> list.getAdapter() != null);
        // Ticks only the second row's checkbox, so the confirm dialog counts one patient.
        row(list, 1).findViewById(R.id.cb_select).performClick();
        clickTitleRight(team);
        // The confirm text is read from the window of the latest dialog shown.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您确定添加一共1位患者吗？", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
    }

    private FragmentActivity host(Fragment fragment) {
        FragmentActivity host = open(FragmentActivity.class, null);
        // commitNow adds the fragment at once, so its views exist when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void demoAndPaidListsShowRowsAndOpenChats() throws Exception {
        patient("张三");
        patient("李四");
        FragmentActivity paid = host(new MyPatientPaidFragment());
        ListView paidList = paid.findViewById(R.id.listView);
        until(() -> paidList.getAdapter() != null);
        // Position 1 of the paid list shows the second seeded patient.
        assertEquals("李四", ((TextView) row(paidList, 1).findViewById(R.id.tv_patient_name)).getText().toString());
        paidList.performItemClick(row(paidList, 1), 1, 0);
        // The paid list's click opens a chat with demo_patient, not with the seeded patient's id.
        assertEquals("demo_patient", chatTarget(shadowOf(paid).getNextStartedActivity()));

        MyPatientListFragment demoFragment = new MyPatientListFragment();
        FragmentActivity demo = host(demoFragment);
        // Its view made again (as on coming back to it) shows the same 20 rows.
        demo.getSupportFragmentManager().beginTransaction().detach(demoFragment).commitNow();
        demo.getSupportFragmentManager().beginTransaction().attach(demoFragment).commitNow();
        ListView demoList = demo.findViewById(R.id.listView);
        assertEquals(20, demoList.getAdapter().getCount());
        demoList.performItemClick(row(demoList, 3), 3, 0);
        // A demo row opens a chat with demo_user.
        assertEquals("demo_user", chatTarget(shadowOf(demo).getNextStartedActivity()));
    }
}
