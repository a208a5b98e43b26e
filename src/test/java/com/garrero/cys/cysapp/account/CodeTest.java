/*
 * Robolectric tests of GetCodeActivity and of the registration, password reset and phone change
 * that follow a code check, run against the BackendServer. Tests build the screens themselves,
 * read the code the server recorded for the number, and check the next Intent, dialog titles,
 * toasts and field texts. In these tests DO_WHAT 1001 leads to registration and 9000 to the phone
 * change, and verify drives one full round of code request and entry.
 */
package com.garrero.cys.cysapp.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.GetCodeActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.LoginActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.RegisterActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.SetPasswordActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static com.garrero.cys.cysapp.account.LoginTest.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS code screen and what it leads to: register, reset a forgotten password, change the phone number. */
@RunWith(RobolectricTestRunner.class)
public class CodeTest extends AppTest {

    @Before
    public void loggedOut() {
        // Runs after AppTest's @Before. It finishes every screen on the app's ActivityStack and
        // clears the stored password, so each test starts logged out.
        ActivityStack.getInstance().finishAll();
        CysApplication.setUserPassword(null);
    }

    /** Asks for a code for the phone, types what the phone got and goes on; returns the screen that opens. */
    private static Intent verify(Intent codeScreen, String phone) throws Exception {
        // Built directly, so closeScreens does not end it.
        GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class, codeScreen).setup().get();
        type(code, R.id.edit_phone, phone);
        click(code, R.id.btn_code);
        // The code is read from the server's record of the last SMS sent to that number.
        until(() -> server.lastSms(phone) != null);
        type(code, R.id.edit_code, server.lastSms(phone));
        click(code, R.id.btn_commit);
        return next(code);
    }

    private static void typePasswords(Activity a, String password) {
        type(a, R.id.edit_password, password);
        type(a, R.id.edit_password2, password);
    }

    @Test
    public void codeRequestStartsSixtySecondCountdown() throws Exception {
        GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), GetCodeActivity.class, 1001)).setup().get();
        type(code, R.id.edit_phone, "13900000201");
        // SystemClock is Robolectric's clock here, so the check measures app time, not real time.
        long start = SystemClock.uptimeMillis();
        click(code, R.id.btn_code);
        // countdown is a GetCodeActivity field; a value below zero means it has run out.
        until(() -> code.countdown < 0);
        // Runs any task still queued after the countdown ends, before the button is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SystemClock.uptimeMillis() - start >= 60000);
        // The sent code is exactly four digits.
        assertTrue(server.lastSms("13900000201").matches("\\d{4}"));
        Button button = (Button) code.findViewById(R.id.btn_code);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void registerFromLoginScreenThenLoginIsPrefilled() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.btn_register);
        Intent getCode = next(login);
        // The login screen's register button asks for the code screen with DO_WHAT 1001.
        assertEquals(1001, getCode.getIntExtra(IntentHelper.DO_WHAT, 0));
        Intent registerScreen = verify(getCode, "13900000202");
        assertEquals(RegisterActivity.class.getName(), registerScreen.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerScreen).setup().get();
        typePasswords(register, "secret1");
        click(register, R.id.btn_register);
        until(() -> "注册成功！需先完善个人信息，".equals(dialogTitle()));
        // The positive button of the success dialog ends registration.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(register.isFinishing());
        // The original login screen, never rebuilt, now shows the new number and password.
        assertEquals("13900000202", text(login, R.id.edit_phone));
        assertEquals("secret1", text(login, R.id.edit_password));
    }

    @Test
    public void registeringAnAlreadyRegisteredNumberIsTold() throws Exception {
        Intent registerScreen = verify(IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), GetCodeActivity.class, 1001), "13900000203");
        // The doctor is added only after the code step succeeded, so the taken number is met at
        // registration.
        server.addDoctor("13900000203", "other1", new HashMap<String, Object>());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerScreen).setup().get();
        typePasswords(register, "secret1");
        click(register, R.id.btn_register);
        until(() -> "该手机号已注册，请直接登录".equals(dialogTitle()));

        // Asking for a code for it is refused, and the button works again for another number.
        GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), GetCodeActivity.class, 1001)).setup().get();
        type(code, R.id.edit_phone, "13900000203");
        click(code, R.id.btn_code);
        // The button becomes enabled again after the refusal; otherwise the wait times out.
        until(() -> code.findViewById(R.id.btn_code).isEnabled());
    }

    @Test
    public void forgottenPasswordIsResetThenLoginWorks() throws Exception {
        server.addDoctor("13900000204", "oldpass1", LoginTest.profile());
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget);
        Intent setScreen = verify(next(login), "13900000204");
        assertEquals(SetPasswordActivity.class.getName(), setScreen.getComponent().getClassName());

        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, setScreen).setup().get();
        typePasswords(set, "newpass1");
        click(set, R.id.btn_commit);
        // Setting the password starts a new login screen and finishes this one.
        Intent back = next(set);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(set.isFinishing());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // The new password is filled in, and logging in with it reaches the main screen.
        assertEquals("newpass1", text(again, R.id.edit_password));
        click(again, R.id.btn_login);
        assertEquals(MainFragmentActivity.class.getName(), nextScreen(again));
    }

    @Test
    public void phoneNumberIsChanged() throws Exception {
        // Logged in by storing the token and id directly, so AppTest's doctorId stays unset.
        String id = server.addDoctor("13900000205", "secret1", LoginTest.profile()).get("id").toString();
        CysPreferences.setToken(server.tokenFor(id));
        CysPreferences.setDoctorId(id);
        Intent newNumber = verify(IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), GetCodeActivity.class, 9000), "13900000205");
        // Confirming the current number leads to a second code screen, started with 9001, for the
        // new number.
        assertEquals(9001, newNumber.getIntExtra(IntentHelper.DO_WHAT, 0));

        GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class, newNumber).setup().get();
        type(code, R.id.edit_phone, "13900000206");
        click(code, R.id.btn_code);
        until(() -> server.lastSms("13900000206") != null);
        type(code, R.id.edit_code, server.lastSms("13900000206"));
        click(code, R.id.btn_commit);
        // Success shows as a toast, and the screen finishes.
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.isFinishing());
    }

    @Test
    public void agreementOpensFromCodeScreen() throws Exception {
        GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), GetCodeActivity.class, 1001)).setup().get();
        click(code, R.id.tv_tishi);
        Intent page = next(code);
        assertEquals(WebLoadActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("/view/serviceAgreement.html"));
    }

    @Test
    public void wrongCodeShortPhoneAndBadPasswordsAreRefused() throws Exception {
        GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), GetCodeActivity.class, 1001)).setup().get();
        type(code, R.id.edit_phone, "139000");
        // The 6-digit number is refused on the screen itself: the title is read without waiting,
        // and no SMS reaches the server.
        click(code, R.id.btn_code);
        assertEquals("请输入正确的11位数手机号", dialogTitle());
        assertNull(server.lastSms("139000"));

        type(code, R.id.edit_phone, "13900000207");
        click(code, R.id.btn_code);
        until(() -> server.lastSms("13900000207") != null);
        // Sends a code that must differ from the real one: 2222 if the real code is 1111, else
        // 1111.
        type(code, R.id.edit_code, server.lastSms("13900000207").equals("1111") ? "2222" : "1111");
        click(code, R.id.btn_commit);
        until(() -> "验证码有误，请重新输入！".equals(dialogTitle()));
        // A wrong code starts no screen.
        assertNull(shadowOf(code).getNextStartedActivity());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), RegisterActivity.class, 1001)).setup().get();
        type(register, R.id.edit_password, "secret1");
        type(register, R.id.edit_password2, "secret2");
        click(register, R.id.btn_register);
        // Both password checks answer on the screen at once, so dialogTitle is read without
        // waiting.
        assertEquals("两次密码不一致，请重新输入", dialogTitle());
        typePasswords(register, "12345");
        click(register, R.id.btn_register);
        // Five characters is one fewer than the minimum.
        assertEquals("密码长度至少为6位", dialogTitle());
    }
}
