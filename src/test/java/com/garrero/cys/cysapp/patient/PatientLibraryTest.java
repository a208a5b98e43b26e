/*
 * Checks the patient library's tag groups. Patients and tags are seeded on the server before the
 * screen opens. The screen shows an ungrouped group first, then each tag with its patient count.
 * Expanding a tag lists its patients, and clicking one opens a private chat with that patient.
 * Stopping the server and reloading the tags then shows that a failed reload leaves the loaded
 * groups and children unchanged.
 */
package com.garrero.cys.cysapp.patient;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientLibraryActivity;
import com.garrero.cys.cysapp.ui.patient.fragment.MyPatientGroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The patient library: tags with their counts, the ungrouped first, a tag's patients, a chat. */
@RunWith(RobolectricTestRunner.class)
public class PatientLibraryTest extends PatientTestBase {

    private static String groupRow(ExpandableListView list, int position) {
        // Joins a group row's name and count with a space, matching the strings asserted below.
        return ((TextView) row(list, position).findViewById(R.id.tv_group_name)).getText() + " "
                + ((TextView) row(list, position).findViewById(R.id.tv_group_count)).getText();
    }

    @Test
    public void groupsByTagWithUngroupedCountAndChatsFromATag() throws Exception {
        String zhang = patient("张三");
        patient("李四");
        String wang = patient("王五");
        // Three patients and two tags: one patient is in both tags and one is in none, so the
        // ungrouped count is 1.
        tag("糖尿病", zhang, wang);
        tag("高血压", wang);
        MyPatientLibraryActivity activity = open(MyPatientLibraryActivity.class, null);
        final ExpandableListView list = activity.findViewById(R.id.lv_contact);
        // Three groups means ungrouped plus the two tags. Loading is asynchronous, hence the wait.
        until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("未分组 1", groupRow(list, 0));
        assertEquals("糖尿病 2", groupRow(list, 1));
        assertEquals("高血压 1", groupRow(list, 2));

        row(list, 1).performClick();
        until(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2);
        // With group 1 expanded, flat position 2 is its first child and position 3 its second.
        assertEquals("王五", ((TextView) row(list, 3).findViewById(R.id.tv_patient_name)).getText().toString());

        list.performItemClick(row(list, 3), 3, 0);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(wang, chatTarget(shadowOf(activity).getNextStartedActivity()));

        // Tags reloaded when the server cannot be reached (no network): the groups stay as shown.
        MyPatientGroupFragment groups = null;
        // The fragment is found by type. If none matched, groups stays null and loadTags throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof MyPatientGroupFragment) groups = (MyPatientGroupFragment) f;
        server.stop();
        try {
            groups.loadTags();
            // Idles the main looper for half a second so the failed request's callbacks run before
            // the counts are checked.
            long end = System.currentTimeMillis() + 500;
            while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restarted in finally so that a failure cannot leave later tests without a server.
            server.start();
        }
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
    }
}
