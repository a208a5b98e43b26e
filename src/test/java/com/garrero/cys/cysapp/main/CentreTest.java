/*
 * Drives the doctor-centre tab of the main screen and the screens reached from it, checking what
 * each row shows and which activity and extras each click starts. Tests seed the server's message
 * and service tables, and some certify the doctor, before launching, so the first load of the tab
 * already sees that data. Each test then waits for the asynchronous labels before asserting. The
 * helper opened does the click, the next-intent lookup and the class and DO_WHAT checks, and
 * returns the intent so callers can check further extras such as URL or prices.
 */
package com.garrero.cys.cysapp.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.center.activity.AboutUsWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.BurseWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.InvDocByWeChatCenterActivity;
import com.garrero.cys.cysapp.ui.center.activity.MessageWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.PersonalInformationWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.ServerActivity;
import com.garrero.cys.cysapp.ui.center.activity.SettingActivity;
import com.garrero.cys.cysapp.ui.center.activity.UpdateUserMessageWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.VerifyOldPdAty;
import com.garrero.cys.cysapp.ui.myclinic.activity.DoctorHomePageWebActivity;
import com.garrero.cys.cysapp.ui.other.selectpic.activity.SelectPicActivity;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientServerSettingActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.GetCodeActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.garrero.cys.cysapp.main.MainScreenTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The doctor-centre tab, identity certification, service fees and settings. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest extends MainTestBase {

    /**
     * Clicks the view with the given id under root, then takes the next intent started from `from`
     * and asserts that its target is `screen` and that its IntentHelper.DO_WHAT extra equals
     * doWhat. An intent without that extra reads as 0, so passing 0 asserts that no other code is
     * set. The intent is returned for checks on other extras.
     */
    private static Intent opened(Activity from, View root, int id, Class<?> screen, int doWhat) throws Exception {
        click(root, id);
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(doWhat, next.getIntExtra(IntentHelper.DO_WHAT, 0));
        return next;
    }

    @Test
    public void centreShowsProfileAndUnreadAndOpensItsPages() throws Exception {
        // Certification and one unread doctor message are seeded before launch so the centre tab's
        // first load already reflects them.
        certify();
        server.insert("message", map("doctor_id", id(), "msg_type", "doctor", "read_status", 0));
        MainFragmentActivity main = launch();
        // Page 3 of the four-page main pager is the centre tab.
        View centre = tab(main, 3);
        // The status label and the message tip are filled in asynchronously, so the test waits for
        // both before reading the name, title and number.
        until(() -> "已认证".equals(text(centre, R.id.tv_ispass)) && centre.findViewById(R.id.tv_message_tip).getVisibility() == View.VISIBLE);
        assertEquals("王医生", text(centre, R.id.tv_name));
        assertEquals("主任医师", text(centre, R.id.tv_location));
        // The number row is a fixed prefix followed by the doctor's cheng_num value.
        assertEquals("橙子号:" + doctor.get("cheng_num"), text(centre, R.id.tv_number));

        click(centre, R.id.tv_phone);
        // Tapping the phone row starts an intent whose data is tel: plus the exact number shown on
        // screen.
        assertEquals(Uri.parse("tel:" + text(centre, R.id.tv_phone)), next(main).getData());
        // Web rows carry their page address in the URL extra. The expected value is built through
        // DoctorUrls, so the check holds whatever base address is configured. The home page
        // address is built from the doctor's id.
        assertEquals(DoctorUrls.getInstance().getPersonalInfoPageUrl(), opened(main, centre, R.id.rl_doctorinfo, PersonalInformationWebActivity.class, 4002).getStringExtra("URL"));
        assertEquals(DoctorUrls.getInstance().getDoctorHomePageUrl(id()), opened(main, centre, R.id.rl_personal_homepage, DoctorHomePageWebActivity.class, 4013).getStringExtra("URL"));
        assertEquals(DoctorUrls.getInstance().getWalletPageUrl(), opened(main, centre, R.id.rl_wallet, BurseWebActivity.class, 9009).getStringExtra("URL"));
        opened(main, centre, R.id.rl_invitation, InvDocByWeChatCenterActivity.class, 2002);
        opened(main, centre, R.id.rl_message, MessageWebActivity.class, 4012);
        // The server and setting rows are expected to start their screens with no DO_WHAT code,
        // which reads as 0.
        opened(main, centre, R.id.rl_server, ServerActivity.class, 0);
        opened(main, centre, R.id.rl_setting, SettingActivity.class, 0);
    }

    @Test
    public void certificationPicturesAreUploadedAndTheSavedAndReviewedPagesFollow() throws Exception {
        MainFragmentActivity main = launch();
        // The doctor is left uncertified here. The identity row starts the upload page with code
        // 4010, and open then builds that activity from the returned intent.
        Intent identity = opened(main, tab(main, 3), R.id.rl_identity, UpdateUserMessageWebActivity.class, 4010);
        UpdateUserMessageWebActivity upload = open(UpdateUserMessageWebActivity.class, identity);
        WebView web = (WebView) upload.findViewById(R.id.web_layout);
        assertEquals(DoctorUrls.getInstance().getUploadPageUrl(), shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript bridge is registered under the name AppMethod. The test calls its
        // methods directly, playing the part of the loaded web page.
        UpdateUserMessageWebActivity.JsBridge page = (UpdateUserMessageWebActivity.JsBridge) shadowOf(web).getJavascriptInterface("AppMethod");

        // Asking the bridge for a picture starts SelectPicActivity from the upload screen.
        page.openSelectPic();
        SelectPicActivity picker = follow(upload, SelectPicActivity.class);
        File photo = File.createTempFile("licence", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Hands the picker a successful result holding a file: Uri to a three-byte temporary JPEG,
        // as if the user had chosen it.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picture is passed back to the page through a javascript:setPic( call. Once that call
        // is seen, exactly one row is expected in the server's file table.
        until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setPic("));
        assertEquals(1, server.table("file").size());

        // The title bar's right text only asks the page to run saveAuthentication. The app moves
        // on only when the page reports back through the bridge.
        click(upload.getWindow().getDecorView(), R.id.title_right_text);
        assertEquals("javascript:saveAuthentication()", shadowOf(web).getLastLoadedUrl());
        // When the bridge reports that the images were stored, WebLoadActivity opens with the
        // review page address.
        page.upMessageImgSucceed();
        assertEquals(DoctorUrls.getInstance().getReviewPageUrl(), follow(upload, WebLoadActivity.class).getIntent().getStringExtra("URL"));
        // When the bridge reports that the message succeeded, the upload screen returns to the
        // main screen.
        page.upMessageSucess();
        follow(upload, MainFragmentActivity.class);
    }

    @Test
    public void serviceFeesShowPricesAndOpenTheirSettings() throws Exception {
        certify();
        // The row keyed by the doctor's id turns on picture-and-text consultation at price 20 with
        // 7 free days, turns phone off, and turns on monthly chat at price 100.
        server.table("service").put(id(), map("im", map("status", 1, "price", 20, "free_period", 7),
                "phone", map("status", 0, "price", 0, "free_period", 0), "monthly_im", map("status", 1, "price", 100, "free_period", 0)));
        MainFragmentActivity main = launch();
        // The test waits for the certified status before opening fees, because uncertified rows
        // ask for certification instead, as the next test shows.
        until(() -> "已认证".equals(text(tab(main, 3), R.id.tv_ispass)));
        click(tab(main, 3), R.id.rl_server);
        ServerActivity fees = follow(main, ServerActivity.class);
        // Free days are shown as the number followed by 天; the 7 seeded free_period days show as
        // 7天.
        until(() -> "7天".equals(text(fees.getWindow().getDecorView(), R.id.tv_free_days)));
        assertEquals("20元/次 (20条咨询)", text(fees.getWindow().getDecorView(), R.id.tv_imgtxt));
        // A service with status 0 shows the not-opened label, not its price.
        assertEquals("未开通", text(fees.getWindow().getDecorView(), R.id.tv_phonecounseling));
        assertEquals("100元/月", text(fees.getWindow().getDecorView(), R.id.tv_monthim));
        assertEquals("20", opened(fees, fees.getWindow().getDecorView(), R.id.rl_txtImgConsultation, MyPatientServerSettingActivity.class, 6100).getStringExtra("imPrice"));
        // Phone consultation is off, so the settings screen receives the price "-1" rather than
        // the stored 0.
        assertEquals("-1", opened(fees, fees.getWindow().getDecorView(), R.id.rl_phoneConsultation, MyPatientServerSettingActivity.class, 6000).getStringExtra("phonePrice"));
        // Free days are passed as the string "7", taken from the im entry's free_period.
        assertEquals("7", opened(fees, fees.getWindow().getDecorView(), R.id.rl_communicateSet, MyPatientServerSettingActivity.class, 3000).getStringExtra("freeDays"));
    }

    @Test
    public void uncertifiedServiceRowsAskForCertification() throws Exception {
        // certify is not called, so the doctor stays uncertified.
        MainFragmentActivity main = launch();
        until(() -> "未认证".equals(text(tab(main, 3), R.id.tv_ispass)));
        click(tab(main, 3), R.id.rl_server);
        ServerActivity fees = follow(main, ServerActivity.class);
        // 0天 shows that the fees page has finished loading even though the server holds no service
        // row.
        until(() -> "0天".equals(text(fees.getWindow().getDecorView(), R.id.tv_free_days)));
        click(fees.getWindow().getDecorView(), R.id.rl_monthConsultation);
        goCertify();
        // After goCertify, the upload screen is started from the fees screen, not from the main
        // screen.
        assertEquals(UpdateUserMessageWebActivity.class.getName(), next(fees).getComponent().getClassName());
    }

    @Test
    public void settingsShowPhoneAndOpenTheirPages() throws Exception {
        // The phone shown in settings is the one stored in CysPreferences.
        CysPreferences.setUserPhoneLocation("13800001111");
        MainFragmentActivity main = launch();
        click(tab(main, 3), R.id.rl_setting);
        SettingActivity settings = follow(main, SettingActivity.class);
        View root = settings.getWindow().getDecorView();
        assertEquals("13800001111", text(root, R.id.tv_phone));
        opened(settings, root, R.id.tv_change_pd, VerifyOldPdAty.class, 1000);
        opened(settings, root, R.id.tv_change_phone, GetCodeActivity.class, 9000);
        // The version row and the service-agreement row both open WebLoadActivity with code 9003;
        // only their URL extras differ.
        assertEquals(DoctorUrls.functionIntroductionUrl, opened(settings, root, R.id.tv_version, WebLoadActivity.class, 9003).getStringExtra("URL"));
        assertEquals(DoctorUrls.aboutUsUrl, opened(settings, root, R.id.tv_aboutcys, AboutUsWebActivity.class, 9002).getStringExtra("URL"));
        assertEquals(DoctorUrls.serviceAgreementUrl, opened(settings, root, R.id.tv_server, WebLoadActivity.class, 9003).getStringExtra("URL"));

        click(root, R.id.tv_update);
        // With no newer version, the update check shows a dialog whose tvContent holds the
        // up-to-date message.
        assertEquals("已经是最新的版本!", text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvContent));
        click(root, R.id.tv_clear);
        // Clearing the cache is confirmed only by a toast.
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }
}
