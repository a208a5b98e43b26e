/*
 * Gives each main-screen test a freshly logged-in doctor, lets a test mark that doctor certified,
 * and opens the main screen through the launcher, as a cold start would. The doctor map is shared
 * state that certify changes in place, so tests call certify before launch.
 */
package com.garrero.cys.cysapp.main;

import android.content.Intent;
import android.view.View;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.welcome.WelcomeActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A doctor logged in as the login screen does, certification, and the launcher that opens the main screen. */
public abstract class MainTestBase extends AppTest {
    Map<String, Object> doctor;

    @Before
    public void logIn() {
        // Clearing the cached doctor info first keeps an earlier test's doctor from carrying over
        // into this one.
        CysApplication.setDoctorInfo(null);
        doctor = logIn(newDoctor("name", "王医生", "title", "主任医师"));
        CysPreferences.setUserId(doctor.get("user_id").toString());
    }

    String id() {
        return doctorId;
    }

    void certify(String... privileges) {
        doctor.put("status", "AUDIT_PASSED");
        // With no arguments the privileges list is empty, as in OrdersTest's overview test.
        doctor.put("privileges", java.util.Arrays.asList(privileges));
    }

    /** The launcher, and after its 500 ms the main screen it opens for a logged-in doctor. */
    MainFragmentActivity launch() {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        // The clock has to move past the launcher's delay, or the main screen would not yet be
        // started when follow looks for it.
        later(500);
        return follow(welcome, MainFragmentActivity.class);
    }

    /** Presses "去认证" on the certification dialog showing last. */
    static void goCertify() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Checking the text first makes the test fail on the wrong dialog instead of clicking it.
        assertEquals("去认证", text(root, R.id.btnNegative));
        click(root, R.id.btnNegative);
    }
}
