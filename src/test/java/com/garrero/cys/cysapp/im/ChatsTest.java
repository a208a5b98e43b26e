/*
 * Covers the chat screens under Robolectric on top of the team helpers in TeamTestBase: the
 * patient and team conversation tabs, a single conversation with its patient page, the user-info
 * loader and the "+" menu. Tests connect the IM client, create patients, teams and group rows on
 * `server`, and deliver messages with receive. They then host a tab in a bare activity or open a
 * conversation through its deep-link URI. List contents fill asynchronously, so each assertion
 * waits with `until` on the rows the adapter shows.
 */
package com.garrero.cys.cysapp.im;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.data.UserBeanDao;
import com.garrero.cys.cysapp.team.TeamTestBase;
import com.garrero.cys.cysapp.ui.consultation.im.UserAndGroupInfoLoader;
import com.garrero.cys.cysapp.ui.consultation.im.activity.ConversationActivity;
import com.garrero.cys.cysapp.ui.consultation.im.fragment.IMConversationFragment;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamDetailActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.TeamConversationActivity;
import com.garrero.cys.cysapp.ui.consultation.team.fragment.TeamConversationListFragment;
import com.garrero.cys.cysapp.ui.consultation.team.fragment.TeamConversationListFragmentForGroup;
import com.garrero.cys.cysapp.ui.consultation.view.ConsultationTitleMoreView;
import com.garrero.cys.cysapp.ui.patient.activity.PatientSortActivity;
import com.garrero.cys.cysapp.ui.patient.fragment.MyPatientDataWebFragment;
import com.garrero.cys.cysapp.ui.patient.fragment.PatientConversationListFragment;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screens: the two conversation lists, a conversation, the info loader, the "+" menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest extends TeamTestBase {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;
    private static final Conversation.ConversationType GROUP = Conversation.ConversationType.GROUP;

    /** A team of mine with a patient and their group chat, as team/im/initiate makes it. */
    private String[] teamChat(String owner, String teamName, String patientName) {
        // When another doctor owns the team, `me` is added to it as a member with value 1.
        String team = team(owner, teamName);
        if (!owner.equals(me)) member(team, me, 1);
        String patient = server.addPatient(owner, map("name", patientName)).get("id").toString();
        teamPatient(team, patient, owner);
        // The group id joins the team and patient ids with an underscore; team 7 and patient 12
        // give 7_12. The row written to im_group ties that id to its team, patient and name.
        String group = team + "_" + patient;
        server.table("im_group").put(group, map("id", group, "team_id", team, "patient_id", patient, "name", patientName));
        return new String[]{team, patient, group};
    }

    private static <T extends Fragment> T host(T fragment) {
        // A bare FragmentActivity is enough to host a tab, and commitNow attaches the fragment at
        // once, so its view and child fragments exist when host returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The conversation list a tab fragment holds. */
    private static ListView conversations(Fragment tab) {
        // The tabs hold the conversation list as a child fragment in the conversationlist
        // container, and that fragment's root view is the ListView.
        return (ListView) tab.getChildFragmentManager().findFragmentById(R.id.conversationlist).getView();
    }

    private static ConversationActivity conversation(String type, String target, String title) {
        Uri uri = Uri.parse("rong://com.garrero.cys.cysapp/conversation/" + type + "?targetId=" + target + "&title=" + title);
        return Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    private static <T> T fragment(FragmentManager manager, Class<T> type) {
        // Only the manager's direct fragments are searched; if none has the type, the test fails
        // with an AssertionError naming it.
        for (Fragment f : manager.getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void patientConversationsShowNamesAndUnreadCounts() throws Exception {
        connectIm();
        String zhao = patient("赵六");
        receive(PRIVATE, zhao, zhao, "医生您好");
        receive(PRIVATE, zhao, zhao, "在吗");
        PatientConversationListFragment tab = host(new PatientConversationListFragment());
        tab.setConversationUri();
        ListView list = conversations(tab);
        // Two messages from one patient make a single row titled with the patient's name, showing
        // the latest text and an unread count of 2.
        until(() -> list.getCount() == 1 && "赵六".equals(text(row(list, 0), R.id.rc_conversation_title)));
        assertEquals("在吗", text(row(list, 0), R.id.rc_conversation_content));
        assertEquals("2", text(row(list, 0), R.id.rc_unread_message));
    }

    @Test
    public void teamConversationsDropGroupsIAmNoLongerInAndShowPatientAndTeam() throws Exception {
        connectIm();
        String[] chat = teamChat(me, "心内团队", "赵六");
        receive(GROUP, chat[2], chat[1], "医生好");
        // Group 9999_1 has no row in im_group, so it belongs to no team the test set up.
        receive(GROUP, "9999_1", doctor("王医生"), "旧团队的消息");
        TeamConversationListFragment tab = host(new TeamConversationListFragment());
        // The tab removes that conversation from the IM client on its own. The URI is applied only
        // once the client holds just the team chat.
        until(() -> RongIM.getInstance().getRongIMClient().getConversationList().size() == 1);
        tab.applyConversationUri();
        ListView list = conversations(tab);
        until(() -> list.getCount() == 1 && "赵六".equals(text(row(list, 0), R.id.rc_conversation_title)));
        // The team line shows the team name followed by the owner's team label in 【】 brackets.
        assertEquals("心内团队【张医生团队】", text(row(list, 0), R.id.tv_teamname));
        assertEquals("1", text(row(list, 0), R.id.rc_unread_message));
    }

    @Test
    public void privateConversationShowsPatientPageAndChat() throws Exception {
        connectIm();
        String zhao = patient("赵六");
        ConversationActivity chat = conversation("private", zhao, "赵六");
        assertEquals("赵六", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
        // The private chat screen hosts the patient's data page next to the message fragment.
        WebView page = fragment(chat.getSupportFragmentManager(), MyPatientDataWebFragment.class).getView().findViewById(R.id.webView);
        until(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The page loads asynchronously, with the patient id and is_for_individual=true as query
        // parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("patientHomePage.html?patient_id=" + zhao + "&is_for_individual=true"));
        // Opening the chat caches the patient's name both in the local UserBean table and in the
        // IM user-info cache.
        assertEquals("赵六", UserBeanDao.findByTargetId(zhao).getUserName());
        assertEquals("赵六", RongContext.getInstance().getUserInfoFromCache(zhao).getName());

        Fragment talk = fragment(chat.getSupportFragmentManager(), com.garrero.cys.cysapp.ui.consultation.im.fragment.IMConversationFragment.class);
        // The input bar's first child is the text field and its second child is the send button.
        ViewGroup input = (ViewGroup) talk.getChildFragmentManager().findFragmentById(R.id.toggle).getView();
        ((EditText) input.getChildAt(0)).setText("请按时吃药");
        input.getChildAt(1).performClick();
        ListView messages = (ListView) talk.getChildFragmentManager().findFragmentById(R.id.list).getView();
        until(() -> messages.getCount() == 1);
        receive(PRIVATE, zhao, zhao, "好的");
        until(() -> messages.getCount() == 2);
        // Rows render as the sender name, a colon and the text. Only the text of the sent message
        // is checked, not its sender.
        assertEquals("赵六: 好的", messages.getAdapter().getItem(1));
        assertTrue(messages.getAdapter().getItem(0).toString().endsWith(": 请按时吃药"));
    }

    @Test
    public void groupConversationOpensTeamDetailAsOwnerOrMember() throws Exception {
        connectIm();
        String[] mine = teamChat(me, "心内团队", "赵六");
        ConversationActivity chat = conversation("group", mine[2], "赵六");
        // The group's name is written to the local table asynchronously; once it is there, the
        // title-right button opens the team detail.
        until(() -> UserBeanDao.findByTargetId(mine[2]) != null);
        assertEquals("张医生", UserBeanDao.findByTargetId(mine[2]).getUserName());
        chat.findViewById(R.id.title_right_text).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(DoctorTeamDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A team owned by `me` opens its detail with doWhat 2006, and a team owned by another
        // doctor opens with 2009.
        assertEquals(2006, detail.getIntExtra(IntentHelper.DO_WHAT, 0));
        assertEquals(mine[0], detail.getStringExtra("teamId"));

        String[] theirs = teamChat(doctor("王医生"), "外科团队", "钱七");
        ConversationActivity other = conversation("group", theirs[2], "钱七");
        until(() -> UserBeanDao.findByTargetId(theirs[2]) != null);
        other.findViewById(R.id.title_right_text).performClick();
        assertEquals(2009, shadowOf(other).getNextStartedActivity().getIntExtra(IntentHelper.DO_WHAT, 0));
    }

    @Test
    public void infoLoaderResolvesNamesAndFallsBackToTheLocalDb() throws Exception {
        connectIm();
        String zhao = patient("赵六");
        RongContext cache = RongContext.getInstance();
        // The first cache lookup misses and starts a load from the server; the wait ends when the
        // name has been cached.
        cache.getUserInfoFromCache(zhao);
        until(() -> cache.getUserInfoCache().containsKey(zhao));
        assertEquals("赵六", cache.getUserInfoFromCache(zhao).getName());

        cache.getUserInfoCache().clear();
        // With the cache cleared and the server stopped, the loader can only resolve the name from
        // local data. The finally block restarts the server so later tests can reach it.
        server.stop();
        try {
            UserAndGroupInfoLoader.getInstance(RuntimeEnvironment.getApplication()).loadUserInfo(zhao);
            until(() -> cache.getUserInfoCache().containsKey(zhao));
            assertEquals("赵六", cache.getUserInfoFromCache(zhao).getName());
        } finally {
            server.start();
        }
    }

    @Test
    public void teamConversationScreenListsOnlyThatTeamsGroups() throws Exception {
        connectIm();
        String[] heart = teamChat(me, "心内团队", "赵六");
        String[] surgery = teamChat(me, "外科团队", "钱七");
        receive(GROUP, heart[2], heart[1], "医生好");
        receive(GROUP, surgery[2], surgery[1], "复查");
        TeamConversationActivity screen = Robolectric.buildActivity(TeamConversationActivity.class,
                intent(TeamConversationActivity.class, 0).putExtra("teamId", heart[0])).setup().get();
        ListView list = (ListView) screen.getSupportFragmentManager().findFragmentById(R.id.conversationlist).getView();
        until(() -> list.getCount() == 1 && "赵六".equals(text(row(list, 0), R.id.rc_conversation_title)));
    }

    @Test
    public void patientPageReturnsToThePatientList() throws Exception {
        connectIm();
        String zhao = patient("赵六");
        receive(PRIVATE, zhao, zhao, "医生您好");
        ConversationActivity chat = conversation("private", zhao, "赵六");
        WebView page = fragment(chat.getSupportFragmentManager(), MyPatientDataWebFragment.class).getView().findViewById(R.id.webView);
        // returnToPatientList is the bridge method the page script calls; getDeclaredMethod with
        // setAccessible reaches it whatever its visibility.
        Object bridge = shadowOf(page).getJavascriptInterface("AppMethod");
        java.lang.reflect.Method back = bridge.getClass().getDeclaredMethod("returnToPatientList");
        back.setAccessible(true);
        back.invoke(bridge);
        until(chat::isFinishing);
        assertEquals(PatientSortActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Going back to the patient list also removes the patient's conversation from the IM
        // client.
        assertTrue(RongIM.getInstance().getRongIMClient().getConversationList().isEmpty());
    }

    /** On a phone set to Turkish ("private" upper-cases to "PRİVATE" there) a private chat still opens. */
    @Test
    public void privateChatOpensWhateverThePhonesLanguage() throws Exception {
        connectIm();
        String zhao = patient("赵六");
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so the previous value is restored in finally to keep the
        // Turkish setting from reaching other tests.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ConversationActivity chat = conversation("private", zhao, "赵六");
            assertEquals("赵六", text(chat, R.id.title_text));
            // Finding the message fragment shows that the private type was recognised despite the
            // dotted capital I.
            fragment(chat.getSupportFragmentManager(), IMConversationFragment.class);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void unreadCountsAddUpPerTeamAndGoOnceRead() throws Exception {
        connectIm();
        String[] zhao = teamChat(me, "心内团队", "赵六");
        String qian = server.addPatient(me, map("name", "钱七")).get("id").toString();
        teamPatient(zhao[0], qian, me);
        // The second patient's group uses the same team_patient id scheme as teamChat.
        server.table("im_group").put(zhao[0] + "_" + qian, map("id", zhao[0] + "_" + qian, "team_id", zhao[0], "patient_id", qian, "name", "钱七"));
        receive(GROUP, zhao[2], zhao[1], "医生好");
        receive(GROUP, zhao[0] + "_" + qian, qian, "复查");
        receive(GROUP, zhao[0] + "_" + qian, qian, "结果出来了");
        // The per-team list merges all of a team's groups into one row.
        TeamConversationListFragmentForGroup teams = host(new TeamConversationListFragmentForGroup());
        android.support.v7.widget.RecyclerView rows = teams.getView().findViewById(R.id.recyclerview);
        until(() -> rows.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so a 480 by 800
        // layout is forced before the first row is read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // The count is 3: one unread message in the first patient's group plus two in the second.
        assertEquals("心内团队(张医生团队) 3", text(rows.getChildAt(0), R.id.txt_groupName) + " " + text(rows.getChildAt(0), R.id.tv_unreadmsg_count));

        String li = patient("李四");
        receive(PRIVATE, li, li, "医生您好");
        PatientConversationListFragment tab = host(new PatientConversationListFragment());
        tab.setConversationUri();
        ListView list = conversations(tab);
        // The unread badge shows for the new private message and must go away once the
        // conversation is opened.
        until(() -> list.getCount() == 1 && row(list, 0).findViewById(R.id.rc_unread_message).getVisibility() == View.VISIBLE);
        conversation("private", li, "李四");
        until(() -> row(list, 0).findViewById(R.id.rc_unread_message).getVisibility() == View.GONE);
    }

    @Test
    public void plusMenuOpensItsFourEntries() {
        final List<String> opened = new ArrayList<>();
        // The menu is built on the application context, without an activity, and each entry should
        // reach its own callback.
        ConsultationTitleMoreView menu = new ConsultationTitleMoreView(RuntimeEnvironment.getApplication());
        menu.setOnPopwindowsClickListenler(new ConsultationTitleMoreView.PopwindowsClickListener() {
            public void onSeekPatientClick(View view) {
                opened.add("seek patient");
            }

            public void onAddPatientClick(View view) {
                opened.add("add patient");
            }

            public void onSeekDoctorGroupClick(View view) {
                opened.add("seek team");
            }

            public void onAddDoctorGroupClick(View view) {
                opened.add("add team");
            }
        });
        // The four entries are clicked in order and must record four callbacks in the same order,
        // so a swapped binding changes the joined string.
        for (int id : new int[]{R.id.tv_seek_patient, R.id.tv_add_patient, R.id.tv_seek_doctor_group, R.id.tv_add_doctor_group}) {
            menu.findViewById(id).performClick();
        }
        assertEquals("[seek patient, add patient, seek team, add team]", opened.toString());
    }
}
