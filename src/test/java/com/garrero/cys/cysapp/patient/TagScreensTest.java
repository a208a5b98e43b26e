/*
 * Covers the tag screens. Tags are created from the library, renamed through a group's long-press
 * menu, and moved between a patient's tag groups. A tag can also be created for the patient from
 * the tag screen. Each test checks this doctor's rows in the server's tag table, and the library
 * or tag screen is expected to reload to match. tagNames and tagIdOf read the tag table and filter
 * it to the logged-in doctor.
 */
package com.garrero.cys.cysapp.patient;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.patient.activity.AddTagActivity;
import com.garrero.cys.cysapp.ui.patient.activity.CreateTagActivity;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.gujun.android.taggroup.TagGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tags: create, create for a patient, rename, set a patient's tags. */
@RunWith(RobolectricTestRunner.class)
public class TagScreensTest extends PatientTestBase {

    /**
     * Lists this doctor's tag names in ascending sort_num order, skipping other doctors' tags.
     */
    private List<String> tagNames() {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> t : server.table("tag").values()) if (t.get("doctor_id").equals(doctorId)) mine.add(t);
        mine.sort((a, b) -> (Integer) a.get("sort_num") - (Integer) b.get("sort_num"));
        List<String> names = new ArrayList<>();
        for (Map<String, Object> t : mine) names.add(t.get("tag").toString());
        return names;
    }

    /**
     * Opens the library and waits until it shows the given number of groups, counting the
     * ungrouped group.
     */
    private MyPatientLibraryActivity library(int groups) throws Exception {
        MyPatientLibraryActivity library = open(MyPatientLibraryActivity.class, null);
        ExpandableListView list = library.findViewById(R.id.lv_contact);
        until(() -> list.getExpandableListAdapter().getGroupCount() == groups);
        return library;
    }

    private static String groupName(MyPatientLibraryActivity library, int group) {
        return ((TextView) row((ExpandableListView) library.findViewById(R.id.lv_contact), group).findViewById(R.id.tv_group_name)).getText().toString();
    }

    /** Long-presses the group and picks the option of that index. */
    private void groupOption(MyPatientLibraryActivity library, int group, int option) {
        row((ExpandableListView) library.findViewById(R.id.lv_contact), group).performLongClick();
        // The long press shows an alert dialog; clickOnItem picks the option at that index of its
        // list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /**
     * Opens the create screen from the given intent, types the name and clicks the title's right
     * text to submit it.
     */
    private CreateTagActivity typeTagName(Intent intent, String name) {
        CreateTagActivity create = open(CreateTagActivity.class, intent);
        ((TextView) create.findViewById(R.id.ed_teamname)).setText(name);
        clickTitleRight(create);
        return create;
    }

    @Test
    public void createATagFromTheLibraryWhichThenReloads() throws Exception {
        MyPatientLibraryActivity library = library(1);
        clickTitleRight(library);
        // The name is typed with spaces around it, and the stored tag must be the trimmed name.
        typeTagName(shadowOf(library).getNextStartedActivity(), " 复诊 ");
        confirm();
        until(() -> tagNames().equals(Arrays.asList("复诊")));
        ExpandableListView list = library.findViewById(R.id.lv_contact);
        // Once the tag is stored, the library reloads to two groups: ungrouped plus the new tag.
        until(() -> list.getExpandableListAdapter().getGroupCount() == 2);
    }

    @Test
    public void renameATagByLongPress() throws Exception {
        tag("高血压");
        MyPatientLibraryActivity library = library(2);
        // Group 1 is the only tag. Option 0, once confirmed, starts the rename screen.
        groupOption(library, 1, 0);
        confirm();
        Intent rename = shadowOf(library).getNextStartedActivity();
        CreateTagActivity create = typeTagName(rename, "高血压复诊");
        // Renaming changes the existing tag's name rather than adding one, so a single tag
        // remains.
        until(() -> tagNames().equals(Arrays.asList("高血压复诊")));
        until(create::isFinishing);
        until(() -> groupName(library, 1).equals("高血压复诊"));
    }

    @Test
    public void setAPatientsTagsByMovingChipsAndCreateOneForThePatient() throws Exception {
        String p = patient("张三");
        tag("甲", p);
        tag("乙");
        AddTagActivity addTag = open(AddTagActivity.class, new Intent().putExtra("PATIENTID", p));
        TagGroup all = addTag.findViewById(R.id.tag_group_all), selected = addTag.findViewById(R.id.tag_group_select);
        // The all group holds the doctor's tags the patient lacks, and the selected group holds
        // the patient's own.
        until(() -> all.getTags().length == 1);
        assertEquals("[甲]", Arrays.toString(selected.getTags()));

        // Clicking a chip moves it to the other group: the first click moves one tag into the
        // selection and the second click moves the other tag out.
        all.getChildAt(0).performClick();
        selected.getChildAt(0).performClick();
        assertEquals("[乙]", Arrays.toString(selected.getTags()));
        assertEquals("[甲]", Arrays.toString(all.getTags()));

        addTag.findViewById(R.id.add_tag).performClick();
        Intent createIntent = shadowOf(addTag).getNextStartedActivity();
        CreateTagActivity create = typeTagName(createIntent, "丙");
        confirm();
        until(create::isFinishing);
        // The create screen finishes with result code 2000. Delivering that result by hand makes
        // the tag screen reload and add the new tag to the patient's selection.
        assertEquals(2000, shadowOf(create).getResultCode());
        shadowOf(addTag).receiveResult(createIntent, 2000, null);
        until(() -> Arrays.asList(selected.getTags()).contains("丙"));

        clickTitleRight(addTag);
        until(addTag::isFinishing);
        // Saving stores the patient's tag ids in the order they appear in the selection.
        assertEquals(Arrays.asList(tagIdOf("甲"), tagIdOf("丙")), server.table("patient").get(p).get("tag_ids"));
        assertTrue(tagNames().contains("丙"));
    }

    /**
     * Finds the id of this doctor's tag with the given name, or returns null when there is none.
     */
    private String tagIdOf(String name) {
        for (Map<String, Object> t : server.table("tag").values()) {
            if (t.get("doctor_id").equals(doctorId) && t.get("tag").equals(name)) return t.get("id").toString();
        }
        return null;
    }
}
