/*
 * Runs each team screen through one job, opened the way its caller opens it. The jobs are listing
 * and collapsing sections, accepting an invitation, creating and renaming, detail rows and group
 * chats, dissolving and quitting, paged search and share invitations, and removing doctors and
 * patients. Tests seed the server through TeamTestBase, act on views, and follow each started
 * intent into the next screen. They end by checking server tables or the IM client's conversation
 * list. A group chat id is the team id and patient id joined by an underscore.
 */
package com.garrero.cys.cysapp.team;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.consultation.team.activity.AddDoctorToTeamActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.AddPatientToTeamActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.CreateTeamActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorInvitationListActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamDetailActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamsListActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.InvDocByWeChatTeamActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.SearchDoctorActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.TeamDoctorListActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.TeamPatientListActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The team screens, each job as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest extends TeamTestBase {

    /** Taps an entry of the title bar's popup menu. */
    private static void popup(android.app.Activity activity, int entry) {
        // Only works when the title-right click has just shown a popup, since the entry is looked
        // up in the latest popup window.
        clickTitleRight(activity);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    private String group(String team, String patient) {
        // Uses the same team_patient id format the app creates. The row is put straight into
        // im_group so a chat exists before any screen acts.
        String id = team + "_" + patient;
        server.table("im_group").put(id, map("id", id, "team_id", team, "patient_id", patient, "name", "群聊"));
        return id;
    }

    @Test
    public void listsMyJoinedAndInvitingTeamsWithCollapsingSections() throws Exception {
        String wang = doctor("王医生");
        team(me, "心内团队");
        team(wang, "外科团队", me);
        // A member row with status 0 is a pending invitation, so me now has one owned, one joined
        // and one invited team, each section counting 1.
        member(team(wang, "儿科团队"), me, 0);
        DoctorTeamsListActivity list = open(DoctorTeamsListActivity.class, new Intent());
        View screen = list.getWindow().getDecorView();
        until(() -> "1".equals(text(screen, R.id.tv_vitationinfo_count)) && "1".equals(text(screen, R.id.tv_otherteam_count)));
        assertEquals("1", text(screen, R.id.tv_myteam_count));
        ListView mine = list.findViewById(R.id.lv_myteams);
        assertEquals("心内团队", text(row(mine, 0), R.id.tv_name));
        assertEquals("【王医生团队】", text(row(list.findViewById(R.id.lv_otherteams), 0), R.id.tv_owner));

        // Clicking the section header hides its list; a second click shows it again.
        list.findViewById(R.id.ll_myteam).performClick();
        assertEquals(View.GONE, mine.getVisibility());
        Thread.sleep(350); // xUtils drops a second click within 300 ms
        list.findViewById(R.id.ll_myteam).performClick();
        assertEquals(View.VISIBLE, mine.getVisibility());
        // The same wait keeps the title click below from being dropped.
        Thread.sleep(350);
        clickTitleRight(list);
        // The title button starts the create screen with do-what 2000.
        assertEquals(2000, next(list, CreateTeamActivity.class).getIntExtra(IntentHelper.DO_WHAT, 0));
    }

    @Test
    public void acceptsAnInvitationAndTheTeamListRefreshes() throws Exception {
        // A status-0 member row is the invitation shown on the list.
        member(team(doctor("王医生"), "儿科团队"), me, 0);
        DoctorTeamsListActivity list = open(DoctorTeamsListActivity.class, new Intent());
        View screen = list.getWindow().getDecorView();
        until(() -> "1".equals(text(screen, R.id.tv_vitationinfo_count)));
        list.findViewById(R.id.ll_invitationinfo).performClick();
        DoctorInvitationListActivity invitations = open(DoctorInvitationListActivity.class, next(list, DoctorInvitationListActivity.class));
        ListView rows = invitations.findViewById(R.id.lv_invitationinfo);
        until(() -> rows.getAdapter() != null && rows.getCount() == 1);
        assertEquals("邀请您加入（儿科团队）团队", text(row(rows, 0), R.id.tv_message));

        // Accepting finishes the invitation screen, and the list, still open, refreshes: joined
        // count 1 and the invitation count hidden.
        row(rows, 0).findViewById(R.id.btn_add).performClick();
        until(invitations::isFinishing);
        until(() -> "1".equals(text(screen, R.id.tv_otherteam_count)) && screen.findViewById(R.id.tv_vitationinfo_count).getVisibility() != View.VISIBLE);
    }

    @Test
    public void createsATeamThenRenamesItFromItsDetail() throws Exception {
        // The name is typed with surrounding spaces; the server must store it trimmed.
        CreateTeamActivity create = open(CreateTeamActivity.class, intent(CreateTeamActivity.class, 2000));
        ((EditText) create.findViewById(R.id.ed_teamname)).setText(" 心内团队 ");
        clickTitleRight(create);
        confirm();
        until(create::isFinishing);
        // After saving, the create screen starts the detail with the new team's id.
        Intent detailIntent = next(create, DoctorTeamDetailActivity.class);
        String id = detailIntent.getStringExtra("teamId");
        assertEquals("心内团队", server.table("team").get(id).get("name"));

        DoctorTeamDetailActivity detail = open(DoctorTeamDetailActivity.class, detailIntent);
        until(() -> "心内团队".equals(text(detail.getWindow().getDecorView(), R.id.tv_teamname)));
        // Renaming reuses CreateTeamActivity, prefilled with the current name.
        popup(detail, R.id.tv_edit_name);
        CreateTeamActivity rename = open(CreateTeamActivity.class, next(detail, CreateTeamActivity.class));
        EditText name = rename.findViewById(R.id.ed_teamname);
        assertEquals("心内团队", name.getText().toString());
        name.setText("心血管团队");
        clickTitleRight(rename);
        confirm();
        until(rename::isFinishing);
        assertEquals("心血管团队", server.table("team").get(id).get("name"));
        // The detail that stayed open shows the new name without being reopened.
        until(() -> "心血管团队".equals(text(detail.getWindow().getDecorView(), R.id.tv_teamname)));
    }

    @Test
    public void detailListsOwnerFirstMembersAndPatientsAndOpensAPatientsGroupChat() throws Exception {
        String team = team(me, "心内团队", doctor("李医生"));
        member(team, doctor("王医生"), 0);
        String zhao = patient("赵六");
        teamPatient(team, zhao, me);
        // On the contact list, position 1 is the owner, 2 the joined doctor, 3 the pending doctor
        // with its flag, and 5 the patient. Position 4 is not checked.
        DoctorTeamDetailActivity detail = open(DoctorTeamDetailActivity.class, intent(DoctorTeamDetailActivity.class, 2006).putExtra("teamId", team));
        ExpandableListView list = detail.findViewById(R.id.lv_contact);
        until(() -> list.getExpandableListAdapter() != null);
        assertEquals("张医生", text(row(list, 1), R.id.tv_name));
        assertEquals("李医生", text(row(list, 2), R.id.tv_name));
        assertEquals("王医生 等待加入", text(row(list, 3), R.id.tv_name) + " " + text(row(list, 3), R.id.tv_flag));
        assertEquals("赵六", text(row(list, 5), R.id.tv_name));

        // Clicking a patient creates its im_group row and starts a group conversation whose
        // targetId is team_patient.
        list.performItemClick(row(list, 5), 5, 0);
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("/conversation/group", chat.getData().getPath());
        assertEquals(team + "_" + zhao, chat.getData().getQueryParameter("targetId"));
        assertTrue(server.table("im_group").containsKey(team + "_" + zhao));
    }

    @Test
    public void aTeamsGroupChatReachesItsMembers() throws Exception {
        connectIm();
        String li = doctor("李医生");
        String team = team(me, "心内团队", li);
        String zhao = patient("赵六");
        teamPatient(team, zhao, me);
        DoctorTeamDetailActivity detail = open(DoctorTeamDetailActivity.class, intent(DoctorTeamDetailActivity.class, 2006).putExtra("teamId", team));
        ExpandableListView list = detail.findViewById(R.id.lv_contact);
        until(() -> list.getExpandableListAdapter() != null);
        // With no pending doctor, the patient moves up to position 4.
        list.performItemClick(row(list, 4), 4, 0);
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // Sends to the group target taken from the conversation intent the detail started.
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.GROUP,
                shadowOf(detail).getNextStartedActivity().getData().getQueryParameter("targetId"), TextMessage.obtain("请会诊"), null, null, null);

        // Reconnecting as the joined doctor shows that group as the first conversation with one
        // unread message, so the member received it.
        RongIM.getInstance().disconnect();
        me = li;
        connectIm();
        Conversation got = RongIM.getInstance().getRongIMClient().getConversationList().get(0);
        assertEquals(team + "_" + zhao, got.getTargetId());
        assertEquals(1, got.getUnreadMessageCount());
    }

    @Test
    public void dissolvingMyTeamRemovesItsGroupChats() throws Exception {
        connectIm();
        String team = team(me, "心内团队");
        String zhao = patient("赵六");
        teamPatient(team, zhao, me);
        // A group message is delivered first so a conversation exists; after dissolving, the list
        // of conversations must be empty.
        receive(Conversation.ConversationType.GROUP, group(team, zhao), zhao, "医生好");
        DoctorTeamDetailActivity detail = open(DoctorTeamDetailActivity.class, intent(DoctorTeamDetailActivity.class, 2006).putExtra("teamId", team));
        until(() -> "心内团队".equals(text(detail.getWindow().getDecorView(), R.id.tv_teamname)));
        popup(detail, R.id.tv_delete_team);
        confirm();
        until(detail::isFinishing);
        assertNull(server.table("team").get(team));
        assertTrue(RongIM.getInstance().getRongIMClient().getConversationList().isEmpty());
    }

    @Test
    public void quittingAJoinedTeamRemovesItsGroupChats() throws Exception {
        connectIm();
        String wang = doctor("王医生");
        String team = team(wang, "外科团队", me);
        // Here the patient belongs to the owner and is added to the team by the owner, not by me.
        String zhao = server.addPatient(wang, map("name", "赵六")).get("id").toString();
        teamPatient(team, zhao, wang);
        receive(Conversation.ConversationType.GROUP, group(team, zhao), wang, "请会诊");
        DoctorTeamsListActivity list = open(DoctorTeamsListActivity.class, new Intent());
        ListView others = list.findViewById(R.id.lv_otherteams);
        until(() -> others.getAdapter() != null && others.getCount() == 1);
        // Quitting happens from the list by a long-press on the joined row.
        others.getOnItemLongClickListener().onItemLongClick(others, row(others, 0), 0, 0);
        confirm();
        until(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        // No member row for me remains in any team.
        assertTrue(server.table("team_member").values().stream().noneMatch(m -> m.get("doctor_id").equals(me)));
        assertTrue(RongIM.getInstance().getRongIMClient().getConversationList().isEmpty());
    }

    @Test
    public void invitesADoctorFoundByAPagedSearch() throws Exception {
        String team = team(me, "心内团队");
        // Eleven matches. Scrolling to position 9 and reporting the list's scroll listener as idle
        // loads the second page, growing it from 10 to 11. The listener is read from the framework
        // field mOnScrollListener.
        for (int i = 0; i < 11; i++) doctor("孙医生" + i);
        AddDoctorToTeamActivity add = open(AddDoctorToTeamActivity.class, intent(AddDoctorToTeamActivity.class, 2002).putExtra("TEAM_ID", team));
        add.findViewById(R.id.ed_doctorname).performClick();
        SearchDoctorActivity search = open(SearchDoctorActivity.class, next(add, SearchDoctorActivity.class));
        ((EditText) search.findViewById(R.id.ed_content)).setText("孙医生");
        clickTitleRight(search);
        ListView results = search.findViewById(R.id.lv_search);
        until(() -> results.getCount() == 10);
        row(results, 9);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(results, "mOnScrollListener"))
                .onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> results.getCount() == 11);

        Button invite = row(results, 0).findViewById(R.id.bt_invite);
        invite.performClick();
        // The invite button's text changes once the invitation is sent, and exactly one status-0
        // member row exists for the team.
        until(() -> "待加入".equals(invite.getText().toString()));
        assertEquals(1, server.table("team_member").values().stream()
                .filter(m -> m.get("team_id").equals(team) && Integer.valueOf(0).equals(m.get("status"))).count());
    }

    @Test
    public void invitesDoctorsByWeChatFromBothScreens() throws Exception {
        AddDoctorToTeamActivity add = open(AddDoctorToTeamActivity.class, intent(AddDoctorToTeamActivity.class, 2002).putExtra("TEAM_ID", team(me, "心内团队")));
        add.findViewById(R.id.tv_from_wechat).performClick();
        until(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The share started from the add screen carries inviter= with me's id in its text.
        assertTrue(shadowOf(add).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("inviter=" + me));

        InvDocByWeChatTeamActivity wechat = open(InvDocByWeChatTeamActivity.class, new Intent());
        Thread.sleep(350); // xUtils drops a second click within 300 ms
        wechat.findViewById(R.id.ll_share_friends).performClick();
        until(() -> shadowOf(wechat).peekNextStartedActivity() != null);
        // The share screen opened with an empty intent links me's doctor home page instead.
        assertTrue(shadowOf(wechat).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("doctorHomePage.html?doctor_id=" + me));
    }

    @Test
    public void removesADoctorAndThePatientsTheyBrought() throws Exception {
        String li = doctor("李医生");
        String team = team(me, "心内团队", li);
        // The only team patient was added by the doctor being removed, so after removal no
        // team_patient rows remain for the team.
        teamPatient(team, server.addPatient(li, map("name", "赵六")).get("id").toString(), li);
        DoctorTeamDetailActivity detail = open(DoctorTeamDetailActivity.class, intent(DoctorTeamDetailActivity.class, 2006).putExtra("teamId", team));
        until(() -> "心内团队".equals(text(detail.getWindow().getDecorView(), R.id.tv_teamname)));
        popup(detail, R.id.tv_delete_doctor);
        TeamDoctorListActivity doctors = open(TeamDoctorListActivity.class, next(detail, TeamDoctorListActivity.class));
        ListView rows = doctors.findViewById(R.id.lv_content);
        assertEquals("李医生", text(row(rows, 0), R.id.tv_doctorname));
        ((CheckBox) row(rows, 0).findViewById(R.id.checkBox)).setChecked(true);
        clickTitleRight(doctors);
        confirm();
        until(doctors::isFinishing);
        assertTrue(server.table("team_member").values().stream().noneMatch(m -> m.get("doctor_id").equals(li)));
        assertTrue(server.table("team_patient").values().stream().noneMatch(p -> p.get("team_id").equals(team)));
    }

    @Test
    public void addsMyPatientsChosenOnTheSortedList() throws Exception {
        String team = team(me, "心内团队");
        String zhao = patient("赵六");
        patient("钱七");
        AddPatientToTeamActivity add = open(AddPatientToTeamActivity.class, intent(AddPatientToTeamActivity.class, 2003).putExtra("TEAM_ID", team));
        ListView rows = add.findViewById(R.id.country_lvcountry);
        until(() -> rows.getAdapter() != null && rows.getCount() == 2);
        // Row 1 is later asserted to be the first patient created, so the sorted list puts that
        // patient second.
        row(rows, 1).findViewById(R.id.cb_select).performClick();
        clickTitleRight(add);
        confirm();
        until(add::isFinishing);
        assertTrue(server.table("team_patient").values().stream().anyMatch(p -> p.get("team_id").equals(team) && p.get("patient_id").toString().equals(zhao)));
        // Only the ticked patient is added: exactly one team_patient row exists for the team.
        assertEquals(1, server.table("team_patient").values().stream().filter(p -> p.get("team_id").equals(team)).count());
    }

    @Test
    public void detailPopupListsTheTeamsPatientsByPageAndRemovesOne() throws Exception {
        String team = team(me, "心内团队");
        // Twelve patients: the first page shows 10, and an idle scroll at position 9 loads the
        // remaining 2.
        for (int i = 0; i < 12; i++) teamPatient(team, patient("患者" + i), me);
        DoctorTeamDetailActivity detail = open(DoctorTeamDetailActivity.class, intent(DoctorTeamDetailActivity.class, 2006).putExtra("teamId", team));
        popup(detail, R.id.tv_delete_patient);
        TeamPatientListActivity list = open(TeamPatientListActivity.class, next(detail, TeamPatientListActivity.class));
        ListView rows = list.findViewById(R.id.lv_content);
        until(() -> rows.getCount() == 10);
        row(rows, 9);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(rows, "mOnScrollListener"))
                .onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> rows.getCount() == 12);

        // The list screen's own delete entry is tapped before row 0 is ticked. After confirming,
        // 11 of the 12 remain.
        popup(list, R.id.tv_delete_patient);
        row(rows, 0).findViewById(R.id.cb_select).performClick();
        clickTitleRight(list);
        confirm();
        until(list::isFinishing);
        assertEquals(11, server.table("team_patient").values().stream().filter(p -> p.get("team_id").equals(team)).count());
    }
}
