/*
 * Drives the group-message screens against the test server the base class logs into. Each test
 * seeds patients or saved MessageRecords, opens a screen, and walks the flow screen by screen.
 * follow takes the activity the previous one started, so the control that starts the next screen
 * must be clicked first. Lists filled over the network are awaited with until before they are
 * read. Each test then checks the publish row the server received for this doctor and what the
 * history list shows.
 */
package com.garrero.cys.cysapp.toolbox;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.data.MessageRecord;
import com.garrero.cys.cysapp.data.RecordDao;
import com.garrero.cys.cysapp.ui.toolbox.activity.MultiMessageActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.MultiMessagePatientsActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.SelectPatientsReceiveActivity;
import com.garrero.cys.cysapp.ui.toolbox.fragment.ToolboxFragment;
import com.garrero.cys.cysapp.ui.toolbox.view.MultiMessageItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Toolbox tab's group messages: history, choosing patients A-Z, sending a text. */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageTest extends ToolboxTestBase {

    @Test
    public void choosesAllPatientsSendsATextAndTheHistoryShowsIt() throws Exception {
        // patient returns the new patient's id, kept here to check the order of the recipients
        // sent later.
        String wang = patient("王五");
        String li = patient("李四");
        // ToolboxFragment is hosted in a bare FragmentActivity; commitNow attaches it at once, so
        // its multi_message view exists for the click that follows.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolboxFragment()).commitNow();
        click(host, R.id.multi_message);
        MultiMessageActivity history = follow(host, MultiMessageActivity.class);
        click(history, R.id.bt);

        SelectPatientsReceiveActivity select = follow(history, SelectPatientsReceiveActivity.class);
        ListView patients = select.findViewById(R.id.lv_patients);
        // Both patients must be loaded before select-all in the title bar, or it would select
        // fewer than two.
        until(() -> patients.getAdapter().getCount() == 2);
        click(select, R.id.title_right_text);
        Button nextButton = select.findViewById(R.id.bt_next);
        // The button's count follows the selection: two patients chosen gives 下一步(2).
        assertEquals("下一步(2)", nextButton.getText().toString());
        click(nextButton);

        MultiMessagePatientsActivity send = follow(select, MultiMessagePatientsActivity.class);
        ((EditText) send.findViewById(R.id.et_message)).setText("明天停诊");
        click(send, R.id.title_right_text);
        // The send screen finishing is the sign that the publish request has completed.
        until(send::isFinishing);

        Map<String, Object> published = rows("publish").get(0);
        // Recipients arrive in the order the selection list shows them, 李四 before 王五, not the
        // order the patients were created.
        assertEquals(Arrays.asList(li, wang), published.get("recipients"));
        assertEquals("明天停诊", published.get("text_msg"));
        // Sending also closes the selection screen and returns to the history, whose first row
        // joins the names with a full-width comma.
        assertTrue(select.isFinishing());
        ListView list = history.findViewById(R.id.lv);
        MultiMessageItemView item = (MultiMessageItemView) row(list, 0);
        assertEquals("李四，王五", item.patientsView.getText().toString());
        assertEquals("明天停诊", item.messageView.getText().toString());
    }

    @Test
    public void historyListsThisDoctorsMessagesAndDeletesOne() throws Exception {
        // Two records belong to this doctor and one to another doctor; the history must count only
        // the first two.
        RecordDao.saveRecord(new MessageRecord(1000, "{\"names\":[\"甲\"],\"message\":\"第一条\"}", doctorId));
        RecordDao.saveRecord(new MessageRecord(2000, "{\"names\":[\"乙\"],\"message\":\"第二条\"}", doctorId));
        RecordDao.saveRecord(new MessageRecord(3000, "{\"names\":[\"丙\"],\"message\":\"别人的\"}", "another doctor"));
        MultiMessageActivity history = open(MultiMessageActivity.class, new android.content.Intent());
        ListView list = history.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());

        ((MultiMessageItemView) row(list, 0)).deleteView.performClick();
        press("确定");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("第二条", ((MultiMessageItemView) row(list, 0)).messageView.getText().toString());
    }

    @Test
    public void anEmptyTextIsRefusedAndABlankOneFailsAtTheServer() throws Exception {
        // With one patient, a list showing one row is complete.
        patient("王五");
        SelectPatientsReceiveActivity select = open(SelectPatientsReceiveActivity.class, new android.content.Intent());
        until(() -> ((ListView) select.findViewById(R.id.lv_patients)).getAdapter().getCount() == 1);
        click(select, R.id.title_right_text);
        click(select, R.id.bt_next);
        MultiMessagePatientsActivity send = follow(select, MultiMessagePatientsActivity.class);

        // An empty text is refused on the device with a toast, before any request.
        click(send, R.id.title_right_text);
        assertEquals("发送信息不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.et_message)).setText("   ");
        // Whitespace-only text passes that check but fails at the server (toast 发送失败). Nothing is
        // published or saved locally, and the editor stays on screen.
        click(send, R.id.title_right_text);
        until(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows("publish").isEmpty());
        List<MessageRecord> saved = RecordDao.findAllByDoctorId(doctorId);
        // The check accepts either null or an empty list as no saved record.
        assertTrue(saved == null || saved.isEmpty());
        assertEquals(View.VISIBLE, send.findViewById(R.id.et_message).getVisibility());
    }
}
