/*
 * Tests SelectPatientsGroupsReceiveActivity, which shows recipients on the pages of a ViewPager:
 * page 0 holds patients and page 1 holds tag groups. It also tests the
 * MultiMessagePublishPatientsActivity it leads to. One test reaches the chooser from a material's
 * details screen and sends that material to one tag group. The other opens the chooser directly
 * and sends text to every patient. Both read this doctor's publish row from the server and the
 * MessageRecord saved locally, checking the recipients, the content and the names kept in the
 * record's JSON.
 */
package com.garrero.cys.cysapp.toolbox;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.data.MessageRecord;
import com.garrero.cys.cysapp.data.RecordDao;
import com.garrero.cys.cysapp.ui.toolbox.activity.MTeachingMaterialsActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.MTeachingMaterialsDetailsWebActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.MultiMessagePublishPatientsActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.SelectPatientsGroupsReceiveActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recipients chosen as tag groups or patients, and the group message (a material or a text) sent to them. */
@RunWith(RobolectricTestRunner.class)
public class GroupPublishTest extends ToolboxTestBase {

    /**
     * Looks up the patient list inside the pager child at that index; callers first wait for its
     * adapter to be non-null, since the page's list may not be filled yet.
     */
    private static ListView list(SelectPatientsGroupsReceiveActivity chooser, int page) {
        return (ListView) ((ViewPager) chooser.findViewById(R.id.vp_patient_groups)).getChildAt(page).findViewById(R.id.lv_patients);
    }

    @Test
    public void sendsAMaterialToTheChosenGroups() throws Exception {
        String zhang = patient("张三");
        String wang = patient("王五");
        patient("李四");
        // tag creates a group of the given patient ids and returns its id; 李四 is left out, so the
        // recipients can only come from the group.
        String diabetes = tag("糖尿病", zhang, wang);
        // An empty second tag gives page 1 the two rows the wait below expects.
        tag("高血压");
        Map<String, Object> fields = new HashMap<>();
        fields.put("doctor_id", doctorId);
        fields.put("title", "控糖指南");
        fields.put("url", "http://127.0.0.1/sugar.html");
        // The material belongs to this doctor, so it is listed in MTeachingMaterialsActivity; its
        // id is later expected at the end of the sent url.
        String material = server.insert("article", fields).get("id").toString();
        MTeachingMaterialsActivity materials = open(MTeachingMaterialsActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), MTeachingMaterialsActivity.class, 8005));
        RecyclerView rv = materials.findViewById(R.id.rv_teaching_materials);
        until(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        MTeachingMaterialsDetailsWebActivity details = follow(materials, MTeachingMaterialsDetailsWebActivity.class);
        click(details, R.id.bt_send_tm);

        SelectPatientsGroupsReceiveActivity chooser = follow(details, SelectPatientsGroupsReceiveActivity.class);
        ((ViewPager) chooser.findViewById(R.id.vp_patient_groups)).setCurrentItem(1);
        // After switching to page 1, wait until both tags are loaded.
        until(() -> list(chooser, 1).getAdapter() != null && list(chooser, 1).getAdapter().getCount() == 2);
        // With no group checked, pressing sure starts no activity.
        click(chooser, R.id.bt_sure);
        assertNull(shadowOf(chooser).peekNextStartedActivity());
        // Checking the first tag row, the diabetes group as the later assertions show, enables the
        // sure button.
        row(list(chooser, 1), 0).findViewById(R.id.checkBox).performClick();
        assertTrue(chooser.findViewById(R.id.bt_sure).isEnabled());
        click(chooser, R.id.bt_sure);

        MultiMessagePublishPatientsActivity publish = follow(chooser, MultiMessagePublishPatientsActivity.class);
        ((EditText) publish.findViewById(R.id.et_message)).setText("请阅读");
        // tv_right sends, and the screen finishing marks the request as done.
        click(publish, R.id.tv_right);
        until(publish::isFinishing);
        Map<String, Object> sent = rows("publish").get(0);
        // The recipients are the members of the chosen tag, 张三 and 王五, and the tag id is sent on
        // its own under tags.
        assertEquals(Arrays.asList(zhang, wang), sent.get("recipients"));
        assertEquals(Arrays.asList(diabetes), sent.get("tags"));
        // A material goes out as img_txt_msg, with its title, the typed text as content, and a url
        // ending in article_id and the material id.
        Map<?, ?> message = (Map<?, ?>) sent.get("img_txt_msg");
        assertEquals("控糖指南", message.get("title"));
        assertEquals("请阅读", message.get("content"));
        assertTrue(message.get("url").toString().endsWith("article_id=" + material));
        // The local record stores the tag's name, not the patients' names, under names.
        String record = RecordDao.findAllByDoctorId(doctorId).get(0).getJson();
        assertTrue(record, record.contains("\"names\":[\"糖尿病\"]") && record.contains("\"title\":\"控糖指南\""));
        // Sending also closes the chooser.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void sendsATextToAllPatientsButNotAnEmptyOne() throws Exception {
        String zhang = patient("张三");
        String li = patient("李四");
        SelectPatientsGroupsReceiveActivity chooser = open(SelectPatientsGroupsReceiveActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), SelectPatientsGroupsReceiveActivity.class, 8000));
        // Page 0 lists patients; wait for both of them.
        until(() -> list(chooser, 0).getAdapter() != null && list(chooser, 0).getAdapter().getCount() == 2);
        // With nothing selected, the sure button is disabled.
        assertFalse(chooser.findViewById(R.id.bt_sure).isEnabled());
        // Select-all checks every patient on the page and enables sure.
        click(chooser, R.id.cb_select_all);
        click(chooser, R.id.bt_sure);

        MultiMessagePublishPatientsActivity publish = follow(chooser, MultiMessagePublishPatientsActivity.class);
        // An empty text is refused with a toast, and the screen stays open.
        click(publish, R.id.tv_right);
        assertEquals("发送信息不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_message)).setText("周五义诊");
        click(publish, R.id.tv_right);
        until(publish::isFinishing);
        Map<String, Object> sent = rows("publish").get(0);
        // Recipients come in list order, 李四 then 张三, not creation order; the saved record keeps
        // the same order in names.
        assertEquals(Arrays.asList(li, zhang), sent.get("recipients"));
        assertEquals("周五义诊", sent.get("text_msg"));
        List<MessageRecord> saved = RecordDao.findAllByDoctorId(doctorId);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getJson().contains("\"names\":[\"李四\",\"张三\"]"));
    }
}
