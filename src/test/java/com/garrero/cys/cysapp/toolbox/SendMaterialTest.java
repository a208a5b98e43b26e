/*
 * Tests what pressing send or share on a material's details screen leads to. The destination
 * depends on the code MTeachingMaterialsActivity was opened with. details seeds one material,
 * opens the list with a code and extras, clicks the only row and returns the details screen. It
 * stores the material id in a field for later checks. With 8000 and no extras, send opens the
 * group message composer. With 8004 and chat extras, send posts a rich message into that chat and
 * goes back to ConversationActivity. The share button leads to WeChat.
 */
package com.garrero.cys.cysapp.toolbox;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.consultation.im.activity.ConversationActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.MTeachingMaterialsActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.MTeachingMaterialsDetailsWebActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.MultiMessagePublishPatientsActivity;
import com.garrero.cys.cysapp.ui.toolbox.activity.ShareTeachingMaterialsActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A material viewed and sent: to the group message, into the current chat, shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class SendMaterialTest extends ToolboxTestBase {

    /**
     * Id of the material that the last call to details inserted; sharesAMaterialToWeChat checks
     * the shared url against it.
     */
    private String material;

    /** The list opened with that code (and extras), its only material clicked: the details screen. */
    private MTeachingMaterialsDetailsWebActivity details(int code, Intent extras) throws Exception {
        Map<String, Object> fields = new HashMap<>();
        // Owned by this doctor, so the material appears in the list.
        fields.put("doctor_id", doctorId);
        fields.put("title", "高血压用药");
        fields.put("url", "http://127.0.0.1/bp.html");
        material = server.insert("article", fields).get("id").toString();
        Intent intent = IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), MTeachingMaterialsActivity.class, code);
        // The caller's extras are added to the list's intent, and that is how the chat target and
        // conversation go with it.
        MTeachingMaterialsActivity list = open(MTeachingMaterialsActivity.class, intent.putExtras(extras));
        RecyclerView rv = list.findViewById(R.id.rv_teaching_materials);
        until(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        MTeachingMaterialsDetailsWebActivity details = follow(list, MTeachingMaterialsDetailsWebActivity.class);
        // Opened from the doctor's own list, the details page loads article.html, not the
        // library's teachingMaterial.html.
        assertEquals(server.url() + "/web/view/article.html?article_id=" + material + "&doctor_id=" + doctorId,
                shadowOf((WebView) details.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        return details;
    }

    @Test
    public void sendsAViewedMaterialToTheGroupMessage() throws Exception {
        MTeachingMaterialsDetailsWebActivity details = details(8000, new Intent());
        click(details, R.id.bt_send_tm);
        MultiMessagePublishPatientsActivity publish = follow(details, MultiMessagePublishPatientsActivity.class);
        // The composer shows the material as an attached block with its title.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.ll_tm_message).getVisibility());
        assertEquals("高血压用药", ((TextView) publish.findViewById(R.id.tv_tm_message)).getText().toString());
    }

    @Test
    public void sendsAMaterialIntoTheCurrentChatAndGoesBackToIt() throws Exception {
        String patient = patient("王五");
        // Connects the IM client as this doctor, so the message sent to the patient can be read
        // back below.
        connectIm(doctorId);
        Intent chat = new Intent().putExtra("TOOLBOX_CHAT_TARGETID", patient)
                .putExtra("TOOLBOX_CHAT_CONVERSATION", new Conversation(Conversation.ConversationType.PRIVATE, patient, 0, null));
        MTeachingMaterialsDetailsWebActivity details = details(8004, chat);
        click(details, R.id.bt_send_tm);
        // Sending into the chat is asynchronous; wait until the next activity has been started.
        until(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(ConversationActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The newest message in the private conversation with the patient is a RichContentMessage
        // whose summary puts [图文] before the title.
        List<Message> sent = RongIM.getInstance().getRongIMClient().getLatestMessages(Conversation.ConversationType.PRIVATE, patient, 1);
        assertTrue(sent.get(0).getContent() instanceof RichContentMessage);
        assertEquals("[图文] 高血压用药", sent.get(0).getContent().getSummary());
    }

    @Test
    public void sharesAMaterialToWeChat() throws Exception {
        MTeachingMaterialsDetailsWebActivity details = details(8000, new Intent());
        // tv_right on the details screen opens the share screen.
        click(details, R.id.tv_right);
        ShareTeachingMaterialsActivity share = follow(details, ShareTeachingMaterialsActivity.class);
        click(share, R.id.share_friend);
        // share_friend ends in an ACTION_SEND intent with the title as subject and, as text, the
        // article url ending in the article id, with no doctor id; a success toast follows.
        until(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("高血压用药", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/web/view/article.html?article_id=" + material));
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
    }
}
