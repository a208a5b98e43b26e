/*
 * Drives the login flow end to end under Robolectric against the inherited `server`. The splash
 * picks the login screen or the main screen from the stored token. The login screen checks its
 * input, then stores the token and doctor id. A doctor with an empty profile is sent to the
 * profile web page before reaching the main screen. Every test starts from the logged-out state
 * that loggedOut sets up, builds each activity with Robolectric and follows the intent that screen
 * starts next. Asynchronous work is awaited through `until`, and delayed main-thread posts run
 * once the main looper's clock is advanced.
 */
package com.garrero.cys.cysapp.account;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.FillUserMessageWebActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.LoginActivity;
import com.garrero.cys.cysapp.ui.welcome.WelcomeActivity;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the login screen and the profile page that follows a first login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Before
    public void loggedOut() {
        // The activity stack and every copy of the credentials are cleared before each test, so a
        // screen or session left by an earlier test cannot steer the splash.
        ActivityStack.getInstance().finishAll();
        CysApplication.setUserPassword(null);
        CysApplication.setUserToken("");
        CysPreferences.setToken("");
    }

    /**
     * A complete profile: a doctor added with it goes straight to the main screen, while an empty
     * map sends the first login to the profile page.
     */
    static Map<String, Object> profile() {
        Map<String, Object> p = new HashMap<>();
        p.put("name", "Dr Li");
        p.put("hospital", "City Hospital");
        p.put("title", "Chief");
        p.put("department", "Cardiology");
        return p;
    }

    static LoginActivity loginScreen() {
        // The intent carries request code 1002, the same code the splash uses when it opens this
        // screen, as splashOpensLoginWhenLoggedOut asserts.
        Intent i = IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), LoginActivity.class, 1002);
        return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
    }

    @Test
    public void splashOpensLoginWhenLoggedOut() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the main looper clock by 500 ms lets the splash's delayed navigation run
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = next(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002, next.getIntExtra(IntentHelper.DO_WHAT, 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFetchesDetailsThenOpensMainWhenLoggedIn() throws Exception {
        final String id = server.addDoctor("13900000101", "secret1", profile()).get("id").toString();
        // A token issued by the server for this doctor is stored before the splash starts, so the
        // splash finds a session and fetches the doctor's details.
        CysPreferences.setToken(server.tokenFor(id));
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The doctor id reaches the preferences only after the details request answers, so this
        // wait puts the name check ahead of the navigation check.
        until(() -> id.equals(CysPreferences.getDoctorId()));
        assertEquals("Dr Li", CysApplication.getDoctorInfo().getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainFragmentActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void loginScreenPrefillsLastAccountAndReportsDevice() throws Exception {
        // The last account is read from this preference key;
        // loginStoresTokenAndDoctorThenOpensMain shows a successful login writing the phone back
        // to it.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "cysUserPhoneLocation", "13900000102");
        CysApplication.setUserPassword("secret1");
        CysPreferences.setChannelId("channel-102");
        LoginActivity login = loginScreen();
        assertEquals("13900000102", text(login, R.id.edit_phone));
        assertEquals("secret1", text(login, R.id.edit_password));
        // The device report is sent asynchronously after the screen opens; the test passes once
        // the server holds a device row whose push_token is the channel id set above.
        until(() -> server.table("device").values().stream().anyMatch(d -> "channel-102".equals(d.get("push_token"))));
    }

    @Test
    public void loginStoresTokenAndDoctorThenOpensMain() throws Exception {
        String id = server.addDoctor("13900000103", "secret1", profile()).get("id").toString();
        LoginActivity login = loginScreen();
        type(login, R.id.edit_phone, "13900000103");
        type(login, R.id.edit_password, "secret1");
        click(login, R.id.btn_login);
        Intent main = next(login);
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        // A successful login keeps the doctor id, copies the in-memory token into preferences and
        // saves the phone for the next prefill.
        assertEquals(id, CysPreferences.getDoctorId());
        assertEquals(CysApplication.getUserToken(), CysPreferences.getToken());
        assertEquals("13900000103", CysPreferences.getUserPhoneLocation());
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstLoginCompletesProfileThenOpensMain() throws Exception {
        // An empty profile map marks a doctor who has never filled in their details.
        server.addDoctor("13900000104", "secret1", new HashMap<String, Object>());
        LoginActivity login = loginScreen();
        type(login, R.id.edit_phone, "13900000104");
        type(login, R.id.edit_password, "secret1");
        click(login, R.id.btn_login);
        Intent page = next(login);
        assertEquals(FillUserMessageWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("/view/authenticationInformation.html"));
        // The token is not saved until the profile is finished, so a first login that stops here
        // leaves no stored session.
        assertEquals("", CysPreferences.getToken());

        FillUserMessageWebActivity fill = Robolectric.buildActivity(FillUserMessageWebActivity.class, page).setup().get();
        // The page's JavaScript bridge is looked up on the shadow WebView by its registered name
        // AppMethod and called reflectively, the way the page script would call it. setAccessible
        // lets the call through even when the bridge class is not public.
        Object bridge = shadowOf((WebView) fill.findViewById(R.id.web_layout)).getJavascriptInterface("AppMethod");
        Method lastPage = bridge.getClass().getMethod("notifyReachedLastPage");
        lastPage.setAccessible(true);
        lastPage.invoke(bridge);
        assertEquals(MainFragmentActivity.class.getName(), nextScreen(fill));
        // Reaching the last profile page is the step that finally stores the token.
        assertEquals(CysApplication.getUserToken(), CysPreferences.getToken());
        assertTrue(fill.isFinishing());
    }

    @Test
    public void loginChecksLengthsBeforeAsking() throws Exception {
        LoginActivity login = loginScreen();
        // A ten-digit phone is rejected before any request is sent. The second attempt uses a
        // valid phone and a five-character password to hit the six-character minimum.
        type(login, R.id.edit_phone, "1390000010");
        type(login, R.id.edit_password, "secret1");
        click(login, R.id.btn_login);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, "13900000105");
        type(login, R.id.edit_password, "12345");
        click(login, R.id.btn_login);
        assertEquals("密码长度至少为6位", ShadowToast.getTextOfLatestToast());
        // Idling the main looper first runs any posted start, so the null check proves that
        // neither attempt navigated.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
