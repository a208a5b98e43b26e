/*
 * Base for the patient tests: before each test a new doctor with a fixed name is logged in.
 * chatTarget reads which patient a started chat is for.
 */
package com.garrero.cys.cysapp.patient;

import android.content.Intent;
import android.net.Uri;

import com.garrero.cys.cysapp.AppTest;

import org.junit.Before;

import static org.junit.Assert.assertEquals;

/** The patients' doctor, logged in as the login screen does, and the chats the patient screens open. */
public abstract class PatientTestBase extends AppTest {

    @Before
    public void logIn() {
        logIn(newDoctor("name", "李明"));
    }

    /** The private chat the IM SDK was asked to open: its target id. */
    static String chatTarget(Intent started) {
        Uri uri = started.getData();
        // Fails the test unless the intent's uri has the private conversation path; the target id
        // is its targetId query parameter.
        assertEquals("/conversation/private", uri.getPath());
        return uri.getQueryParameter("targetId");
    }
}
