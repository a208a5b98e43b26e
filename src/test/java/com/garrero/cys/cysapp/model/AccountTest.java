/*
 * Runs the account flow against the test server through the app's own service classes. A
 * verification code is requested, read back from the SMS the server recorded, and exchanged for a
 * signature that registration needs. The login token is then stored so the doctor API can fetch
 * details. Each step goes through AppTest's call, which hands the callback c to the method and
 * returns the result whose code is checked; 2000 is the code every successful step here returns.
 */
package com.garrero.cys.cysapp.model;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorDetails;
import com.garrero.cys.cysapp.model.bean.registerlogin.response.LoginResult;
import com.garrero.cys.cysapp.model.bean.registerlogin.response.VerifyCodeResult;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.registerlogin.RegisterLoginServiceImpl;
import com.garrero.cys.cysapp.utils.CysPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Register, log in and fetch the doctor's details through the app's own model classes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own service object.
     */
    private final RegisterLoginServiceImpl account = new RegisterLoginServiceImpl();

    private Map<String, Object> credentials(String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("msisdn", phone);
        params.put("password", password);
        params.put("type", "DOCTOR");
        return params;
    }

    /**
     * The purpose is passed on as given: "reg" for registration, "forgot" in the refusal test.
     */
    private String signature(final String phone, final String purpose) {
        assertEquals(2000, call(c -> account.requestVerifyCode(RuntimeEnvironment.getApplication(), phone, purpose, c)).code);
        // The code is read from what the server recorded as sent to this phone, so no real SMS is
        // involved.
        final String code = server.lastSms(phone);
        VerifyCodeResult verified = (VerifyCodeResult) call(c -> account.verifyCode(RuntimeEnvironment.getApplication(), phone, code, c));
        assertEquals(2000, verified.code);
        return verified.getSignatureMap().get("signature");
    }

    @Test
    public void registerThenLogInThenFetchDetails() {
        Map<String, Object> params = credentials("13800000001", "secret1");
        params.put("signature", signature("13800000001", "reg"));
        assertEquals(2000, call(c -> account.register(RuntimeEnvironment.getApplication(), params, c)).code);
        // Registering the same phone a second time is refused with 4005.
        assertEquals(4005, call(c -> account.register(RuntimeEnvironment.getApplication(), params, c)).code);

        LoginResult login = (LoginResult) call(c -> account.login(RuntimeEnvironment.getApplication(), credentials("13800000001", "secret1"), c));
        assertEquals(2000, login.code);
        // Doctor requests carry the stored token (see HeaderRulesTest), so the token must be saved
        // before fetching details.
        CysPreferences.setToken(login.getUserInfo().getToken());

        DoctorDetails details = (DoctorDetails) call(c -> new DoctorApiImpl().getDoctorDetails(RuntimeEnvironment.getApplication(), c));
        assertEquals(2000, details.code);
        // Matching ids show that the stored token identifies the doctor who just logged in.
        assertEquals(login.getUserInfo().getDoctor_info().getId(), details.result.getId());
    }

    @Test
    public void wrongPasswordAndWrongCodeAreRefused() {
        server.addDoctor("13800000002", "right", new HashMap<String, Object>());
        assertEquals(4006, call(c -> account.login(RuntimeEnvironment.getApplication(), credentials("13800000002", "wrong"), c)).code);
        // A code is requested first, so one is pending when the wrong code 0000x is refused with
        // 4002.
        call(c -> account.requestVerifyCode(RuntimeEnvironment.getApplication(), "13800000002", "forgot", c));
        assertEquals(4002, call(c -> account.verifyCode(RuntimeEnvironment.getApplication(), "13800000002", "0000x", c)).code);
    }
}
