/*
 * Base for the team tests. Before each test it logs in a new doctor through AppTest's logIn and
 * keeps that doctor's id in me. Its helpers insert team, member and patient rows straight into
 * server tables, and build screen intents the way the app does. The IM helpers connect a doctor
 * and deliver messages, idling the main looper so the app has handled them before the test
 * continues.
 */
package com.garrero.cys.cysapp.team;

import android.content.Intent;
import android.os.Looper;

import com.garrero.cys.cysapp.AppTest;
import com.garrero.cys.cysapp.ui.consultation.im.RongImManager;
import com.garrero.cys.cysapp.ui.consultation.im.UserAndGroupInfoLoader;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.ChatServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.robolectric.Shadows.shadowOf;

/** A doctor logged in as the login screen does, teams with their doctors and patients, the IM. */
public abstract class TeamTestBase extends AppTest {
    /**
     * Tests may reassign this before connectIm to act as another doctor.
     */
    protected String me;

    @Before
    public void logIn() {
        me = logIn(newDoctor("name", "张医生")).get("id").toString();
        // Clearing the shared loader stops one left from an earlier test being reused for this
        // login.
        UserAndGroupInfoLoader.instance = null;
    }

    protected static String doctor(String name) {
        return newDoctor("name", name).get("id").toString();
    }

    /** A team as its owner made it, with joined doctors. */
    protected static String team(String owner, String name, String... joined) {
        // Returns the new row's id as a string. Every joined doctor gets a member row with status
        // 1, i.e. already joined.
        String id = server.insert("team", map("owner_id", owner, "name", name, "description", "", "date_created", "2020-01-01")).get("id").toString();
        for (String d : joined) member(id, d, 1);
        return id;
    }

    protected static void member(String team, String doctor, int status) {
        // date_created depends on status, so rows of different status get different creation
        // values.
        server.insert("team_member", map("team_id", team, "doctor_id", doctor, "status", status, "date_created", "2020-01-0" + (status + 2)));
    }

    protected static void teamPatient(String team, String patient, String addedBy) {
        server.insert("team_patient", map("team_id", team, "patient_id", patient, "added_by", addedBy));
    }

    /** Connects this doctor to the IM stand-in and joins the app to it, as the consultation tab does. */
    protected void connectIm() {
        // Uses the current value of me, so reassigning me first connects another doctor.
        connectIm(me);
        RongImManager.init(RuntimeEnvironment.getApplication());
    }

    /** A text from a patient or a team member to this doctor, as the chat server delivers it. */
    protected void receive(Conversation.ConversationType type, String target, String sender, String text) {
        // Idling lets the app's handlers run before the test reads conversations.
        ChatServer.deliver(me, type, target, sender, TextMessage.obtain(text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent intent(Class<?> screen, int doWhat) {
        // Built through IntentHelper so the do-what value lands where screens read it, e.g.
        // IntentHelper.DO_WHAT.
        return IntentHelper.getInstance().createIntent(RuntimeEnvironment.getApplication(), screen, doWhat);
    }
}
