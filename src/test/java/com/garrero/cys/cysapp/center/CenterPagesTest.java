/*
 * Covers the doctor-centre screens under Robolectric against the inherited `server`: the message
 * centre, the personal-information form and its choice pages, picture uploads, password change and
 * invitation sharing. Each test first logs a fresh doctor in through logIn, then opens a screen
 * with an intent built by page or IntentHelper. It drives the screen through its WebView client,
 * its AppMethod JavaScript bridge or its buttons. JavaScript that the app sends to a page shows up
 * as the WebView's last loaded javascript: URL, which is what most assertions read through loaded.
 * Asynchronous uploads and requests are awaited with `until`.
 */
package com.garrero.cys.cysapp.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.EventWrappers;
import com.garrero.cys.cysapp.event.PicturePickedEvent;
import com.garrero.cys.cysapp.model.http.HttpUtil;
import com.garrero.cys.cysapp.model.net.ApiConfig;
import com.garrero.cys.cysapp.ui.center.activity.ChoiceBankCardMessageWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.ChoiceMessageWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.InvDocByWeChatCenterActivity;
import com.garrero.cys.cysapp.ui.center.activity.MessageWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.PersonalInformationWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.UpdateUserMessageWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.VerifyOldPdAty;
import com.garrero.cys.cysapp.ui.other.selectpic.activity.SelectPicActivity;
import com.garrero.cys.cysapp.ui.patient.activity.AddPatientActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doctor-centre screens with the backend stand-in: message centre, profile form, password, invitations. */
@RunWith(RobolectricTestRunner.class)
public class CenterPagesTest extends AppTest {
    /**
     * Static, so the counter keeps rising across every test in the class and each logIn call
     * registers a phone not used before.
     */
    private static int phones;

    private Map<String, Object> logIn(String password) {
        // The first call registers phone 13900001000 and the second 13900001001; the number stays
        // eleven digits while fewer than 9000 calls have been made. The doctor's row is returned,
        // so callers can read its id.
        return logIn(server.addDoctor("1390000" + (1000 + phones++), password, map("name", "王医生", "hospital", "协和医院", "department", "心内科")));
    }

    /**
     * Builds the intent every web screen here expects: the doWhat code from IntentHelper plus the
     * URL and TITLE extras.
     */
    private static Intent page(Class<?> screen, int doWhat, String url) {
        return IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), screen, doWhat)
                .putExtra("URL", url).putExtra("TITLE", "T");
    }

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.web_layout);
    }

    /**
     * The last URL handed to the WebView; JavaScript calls are loaded as javascript: URLs, so this
     * also shows what the app last told the page.
     */
    private static String loaded(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /**
     * Writes the bytes to a temporary .jpg and returns its path, so a picked picture points at a
     * real file; an empty array gives an empty file.
     */
    private static String file(byte[] content) throws Exception {
        File f = File.createTempFile("head", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f.getPath();
    }

    @Test
    public void messageCentreWritesTheTokenOpensLinksAndReloads() {
        logIn("secret1");
        ActivityController<MessageWebActivity> c = Robolectric.buildActivity(MessageWebActivity.class,
                page(MessageWebActivity.class, 4012, ApiConfig.SERVER + "/web/view/message.html")).setup();
        MessageWebActivity a = c.get();
        // The page client is driven by hand because Robolectric's WebView loads nothing and never
        // calls its client back.
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // After the first finished load the page URL is still the last loaded one; only the second
        // finish writes the stored token into the page's localStorage.
        client.onPageFinished(web(a), ApiConfig.SERVER + "/web/view/message.html");
        assertEquals(ApiConfig.SERVER + "/web/view/message.html", loaded(a));
        client.onPageFinished(web(a), ApiConfig.SERVER + "/web/view/message.html");
        assertEquals("javascript:localStorage.setItem('CYSTOKEN','" + CysPreferences.getToken() + "')", loaded(a));

        // A true result means the activity consumed the link and opened it in a separate
        // WebLoadActivity, instead of navigating the message page.
        assertTrue(client.shouldOverrideUrlLoading(web(a), ApiConfig.SERVER + "/web/view/msg1.html"));
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(WebLoadActivity.class.getName(), link.getComponent().getClassName());
        ActivityController<WebLoadActivity> sub = Robolectric.buildActivity(WebLoadActivity.class, link).setup();
        assertEquals(ApiConfig.SERVER + "/web/view/msg1.html", loaded(sub.get()));
        // The linked screen is torn down and then exactly one reload is counted on the message
        // page, which checks that the centre refreshes when the user comes back from a message.
        sub.pause().stop().destroy();
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
        c.pause().stop().destroy();
    }

    /**
     * EventBus subscriber that keeps the last UpdateSuccessEvent, so the test can read what the
     * form posted as it closed.
     */
    public static class Catcher {
        EventWrappers.UpdateSuccessEvent saved;

        @Subscribe
        public void on(EventWrappers.UpdateSuccessEvent e) {
            saved = e;
        }
    }

    @Test
    public void profileFormUploadsTheHeadAndOpensItsScreens() throws Exception {
        logIn("secret1");
        ActivityController<PersonalInformationWebActivity> c = Robolectric.buildActivity(PersonalInformationWebActivity.class,
                page(PersonalInformationWebActivity.class, 4002, ApiConfig.SERVER + "/web/view/personalInformation.html")).setup();
        final PersonalInformationWebActivity a = c.get();
        PersonalInformationWebActivity.AppMethodBridge bridge =
                (PersonalInformationWebActivity.AppMethodBridge) shadowOf(web(a)).getJavascriptInterface("AppMethod");

        // head(): pick a picture; its path is uploaded and the page gets the new header.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, '\r', '\n', '-', '-', (byte) 0xC3, (byte) 0x28, (byte) 0xFF, (byte) 0xD9};
        // head() starts the picker. The picker's own result request is then answered with a file
        // URI, so the picked path travels back to the form and into the upload.
        bridge.head();
        Intent pick = shadowOf(a).getNextStartedActivity();
        SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, pick).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(file(picture)))));
        // The upload and its answer arrive asynchronously. The wait ends when the form hands the
        // page a header address under the server's /files/ path.
        until(() -> loaded(a).startsWith("javascript:setPersonalInformationHeader('" + server.url() + "/files/"));
        // The header's address serves the picture as uploaded, to a plain GET as image loaders send.
        String header = loaded(a).split("'")[1];
        // The address is opened with java.net.URL, a plain GET without app headers. The bytes
        // returned must match the upload exactly, including its zero, line-break and high bytes.
        try (InputStream in = new URL(header).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }

        // twoDimension opens the add-patient screen, and a link from the form opens a
        // ChoiceMessageWebActivity that carries the linked URL.
        bridge.twoDimension();
        assertEquals(AddPatientActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), ApiConfig.SERVER + "/web/view/name.html");
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoiceMessageWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(ApiConfig.SERVER + "/web/view/name.html", link.getStringExtra("URL"));

        // "保存" asks the page to save; the page reports back and the form closes.
        a.findViewById(R.id.title_right_text).performClick();
        assertEquals("javascript:savePersonal()", loaded(a));
        Catcher catcher = new Catcher();
        // The catcher is registered only around the bridge call, so it sees this save's event
        // alone.
        EventBus.getDefault().register(catcher);
        bridge.upLoadMessageSuecessBack("{\"name\":\"王医生\"}");
        EventBus.getDefault().unregister(catcher);
        assertEquals("{\"name\":\"王医生\"}", catcher.saved.json);
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void uploadAnsweredWithAnErrorLeavesThePageAlone() throws Exception {
        logIn("secret1");
        ActivityController<PersonalInformationWebActivity> c = Robolectric.buildActivity(PersonalInformationWebActivity.class,
                page(PersonalInformationWebActivity.class, 4002, ApiConfig.SERVER + "/web/view/personalInformation.html")).setup();
        // The file row count before the upload lets the test prove that an upload answered with an
        // error stores nothing.
        int files = server.table("file").size();
        EventBus.getDefault().post(new PicturePickedEvent(file(new byte[0])));
        // No signal marks a rejected upload, so the main looper is idled for 1.5 seconds to let
        // the request and its error run. The page URL must still be the original one afterwards.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApiConfig.SERVER + "/web/view/personalInformation.html", loaded(c.get()));
        assertEquals(files, server.table("file").size());
        c.pause().stop().destroy();
    }

    /** On the certification page no picture, a refused one and an uploaded one each close the progress; no finished upload stays tracked. */
    @Test
    public void certificationUploadClosesItsProgressWhateverTheAnswer() throws Exception {
        logIn("secret1");
        ActivityController<UpdateUserMessageWebActivity> c = Robolectric.buildActivity(UpdateUserMessageWebActivity.class,
                page(UpdateUserMessageWebActivity.class, 4010, ApiConfig.SERVER + "/web/view/upload.html")).setup();
        // Three picks in turn: no path, an empty file and a three-byte file. After each pick the
        // wait ends only when ProgressHudHelper's static hud field is null again, so a progress
        // left open by any answer makes the test time out.
        for (String path : new String[]{null, file(new byte[0]), file(new byte[]{1, 2, 3})}) {
            EventBus.getDefault().post(new PicturePickedEvent(path));
            until(() -> ReflectionHelpers.getStaticField(ProgressHudHelper.class, "hud") == null);
        }
        // Only the three-byte file is expected to succeed and pass its address to the page through
        // setPic.
        until(() -> loaded(c.get()).startsWith("javascript:setPic("));
        // HttpUtil's request manager keeps in-flight requests in a set; an empty set means every
        // finished upload was removed from it.
        until(() -> ((Set<?>) ReflectionHelpers.getField(HttpUtil.getRequestManager(), "requests")).isEmpty());
        c.pause().stop().destroy();
    }

    @Test
    public void choicePagePostsEachFieldBackToTheForm() {
        logIn("secret1");
        // The form is opened first, so the choice page has a screen to post each chosen value back
        // to.
        ActivityController<PersonalInformationWebActivity> form = Robolectric.buildActivity(PersonalInformationWebActivity.class,
                page(PersonalInformationWebActivity.class, 4002, ApiConfig.SERVER + "/web/view/personalInformation.html")).setup();
        ChoiceMessageWebActivity a = Robolectric.buildActivity(ChoiceMessageWebActivity.class,
                page(ChoiceMessageWebActivity.class, 4001, ApiConfig.SERVER + "/web/view/hospital.html")).setup().get();
        assertEquals(ApiConfig.SERVER + "/web/view/hospital.html", loaded(a));
        ChoiceMessageWebActivity.WebAppInterface js = (ChoiceMessageWebActivity.WebAppInterface) shadowOf(web(a)).getJavascriptInterface("AppMethod");
        // Each setter on the choice page's bridge reaches the form as a JavaScript call to the
        // matching change function.
        js.hospitalMessage("协和医院");
        assertEquals("javascript:changeHospital('协和医院')", loaded(form.get()));
        js.saveExpertiseSick("高血压");
        assertEquals("javascript:changeExpertise('高血压')", loaded(form.get()));
        js.introduction("从医十年");
        assertEquals("javascript:changeIntro('从医十年')", loaded(form.get()));
        // choiceName(1) puts the page in name mode. The title-right button then asks the page to
        // save, and the page's setName answer both updates the form and closes the choice screen.
        js.choiceName(1);
        a.findViewById(R.id.title_right_text).performClick();
        assertEquals("javascript:updataUserMessage()", loaded(a));
        js.setName("李医生");
        assertEquals("javascript:changeName('李医生')", loaded(form.get()));
        assertTrue(a.isFinishing());

        // Link handling still works on the finishing activity: a bank link goes to
        // ChoiceBankCardMessageWebActivity, which loads the linked URL.
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), ApiConfig.SERVER + "/web/view/bank.html");
        Intent bank = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoiceBankCardMessageWebActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals(ApiConfig.SERVER + "/web/view/bank.html",
                loaded(Robolectric.buildActivity(ChoiceBankCardMessageWebActivity.class, bank).setup().get()));
        form.pause().stop().destroy();
    }

    /**
     * Opens the password screen with doWhat 1000, fills in the old, new and repeated passwords and
     * presses next. The screen is returned, so callers can wait for its outcome.
     */
    private static VerifyOldPdAty changePassword(String old, String now, String again) {
        VerifyOldPdAty a = Robolectric.buildActivity(VerifyOldPdAty.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), VerifyOldPdAty.class, 1000)).setup().get();
        ((EditText) a.findViewById(R.id.ed_oldpd)).setText(old);
        ((EditText) a.findViewById(R.id.ed_newpd)).setText(now);
        ((EditText) a.findViewById(R.id.ed_newpd2)).setText(again);
        a.findViewById(R.id.btn_next).performClick();
        return a;
    }

    @Test
    public void changePasswordStoresTheNewToken() {
        logIn("oldpass1");
        String before = CysPreferences.getToken();
        final VerifyOldPdAty a = changePassword("oldpass1", "newpass1", "newpass1");
        // The screen finishes only after the server accepts the change, and the new token it
        // returns must replace the stored one.
        until(a::isFinishing);
        assertFalse(before.equals(CysPreferences.getToken()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChecks() {
        logIn("oldpass1");
        String before = CysPreferences.getToken();
        // The first two attempts fail locally, each with a dialog whose title gives the reason.
        // Only the wrong old password reaches the server, and its failure comes back as a toast.
        // None of the three attempts changes the stored token.
        changePassword("oldpass1", "short", "short");
        assertEquals("密码长度至少为6位", ((ColorDialog) ShadowDialog.getLatestDialog()).getTitle());
        changePassword("oldpass1", "newpass1", "newpass2");
        assertEquals("两次密码不一致，请重新输入", ((ColorDialog) ShadowDialog.getLatestDialog()).getTitle());
        changePassword("wrongpass", "newpass1", "newpass1");
        until(() -> "修改失败,密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, CysPreferences.getToken());
    }

    @Test
    public void inviteDoctorsThroughWeChatAndMoments() throws Exception {
        Map<String, Object> d = logIn("secret1");
        final InvDocByWeChatCenterActivity a = Robolectric.buildActivity(InvDocByWeChatCenterActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), InvDocByWeChatCenterActivity.class, 2002)).setup().get();
        // The share intent starts asynchronously after the click, so the test waits for it before
        // reading its extras.
        a.findViewById(R.id.team_wechat_be_friends).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("王医生 invites you to join", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text must end with the logged-in doctor's id as the inviter parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("inviter=" + d.get("id")));
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());

        Thread.sleep(350); // xUtils drops a click that comes within 300 ms of the last one
        a.findViewById(R.id.team_wechat_be_friends_circle).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The second share uses the hospital and the department, separated by a space, as its
        // subject.
        assertEquals("协和医院 心内科", shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
