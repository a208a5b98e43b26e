/*
 * Checks the team rules against the server kept by TeamTestBase. Covered are name length, enforced
 * both on the create screen and in TeamApiImpl, owner-only menus and API refusals, and the
 * empty-list page. Also covered are failures while the server is stopped, the dissolved team
 * surviving a reload under an open dialog, and reused list rows. Each test builds screens with
 * Robolectric, acts through views or listeners, and then reads server.table rows to see what the
 * server kept. progressShown stands for the progress indicator throughout, by reading
 * ProgressHudHelper's static hud field.
 */
package com.garrero.cys.cysapp.team;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.ui.consultation.team.activity.CreateTeamActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamDetailActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamsListActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.SearchDoctorActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.TeamDoctorListActivity;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Team names of 1 to 21 characters; only a team's owner manages it; the team lists' empty page,
 * failures and reloads; list rows as they are reused.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest extends TeamTestBase {
    /**
     * Exactly 21 characters, the longest accepted name; appending one more character gives the
     * shortest rejected one.
     */
    private static final String NAME_21 = "一二三四五六七八九十一二三四五六七八九十一";

    @Test
    public void teamNamesAreOneToTwentyOneCharacters() throws Exception {
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class, intent(CreateTeamActivity.class, 2000)).setup().get();
        EditText name = create.findViewById(R.id.ed_teamname);
        // Both a spaces-only name and a 22-character name get the same toast and no dialog, so an
        // accepted name must be 1 to 21 characters once blanks are ignored.
        for (String bad : new String[]{"   ", NAME_21 + "二"}) {
            name.setText(bad);
            clickTitleRight(create);
            assertEquals("请输入正确团队名！", ShadowToast.getTextOfLatestToast());
            // With no dialog, the screen never reached the confirmation step, so nothing was sent.
            assertNull(ShadowDialog.getLatestDialog());
        }
        // The 21-character name passes: after confirming, the screen finishes and a team with that
        // name owned by me exists.
        name.setText(NAME_21);
        clickTitleRight(create);
        confirm();
        until(create::isFinishing);
        assertTrue(server.table("team").values().stream().anyMatch(t -> NAME_21.equals(t.get("name")) && me.equals(t.get("owner_id"))));

        TeamApiImpl api = new TeamApiImpl();
        // The API checks length itself: 22 characters gives code 4000.
        assertEquals(4000, call(c -> api.createTeam(RuntimeEnvironment.getApplication(), map("name", NAME_21 + "二", "description", ""), c)).code);
        // The screen has already saved a team with this name for me, so creating it again gives
        // 4012.
        assertEquals(4012, call(c -> api.createTeam(RuntimeEnvironment.getApplication(), map("name", NAME_21, "description", ""), c)).code);
    }

    @Test
    public void onlyTheOwnerManagesATeam() throws Exception {
        String theirs = team(doctor("王医生"), "外科团队", me);
        // Opened with do-what 2007 on a team someone else owns; its menu hides the owner block and
        // shows the quit entry.
        DoctorTeamDetailActivity joined = Robolectric.buildActivity(DoctorTeamDetailActivity.class,
                intent(DoctorTeamDetailActivity.class, 2007).putExtra("teamId", theirs)).setup().get();
        clickTitleRight(joined);
        View menu = shadowOf(joined.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.ly_myteam).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_outteam).getVisibility());
        // For a non-owner, the doctor entry only shows a toast and starts no screen.
        joined.findViewById(R.id.tv_docter).performClick();
        assertEquals("该功能尚未开通，请联系团队创建者邀请医生", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(joined).getNextStartedActivity());

        // The same screen with 2006 on a team me owns shows the opposite menu.
        DoctorTeamDetailActivity owned = Robolectric.buildActivity(DoctorTeamDetailActivity.class,
                intent(DoctorTeamDetailActivity.class, 2006).putExtra("teamId", team(me, "心内团队"))).setup().get();
        clickTitleRight(owned);
        menu = shadowOf(owned.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ly_myteam).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_outteam).getVisibility());

        // The server refuses on its own too: deleting a team me does not own, or inviting to it,
        // gives 4013, and the team row stays.
        TeamApiImpl api = new TeamApiImpl();
        assertEquals(4013, call(c -> api.deleteTeam(RuntimeEnvironment.getApplication(), theirs, c)).code);
        assertEquals(4013, call(c -> api.inviteDoctor(RuntimeEnvironment.getApplication(), theirs, doctor("李医生"), c)).code);
        assertTrue(server.table("team").containsKey(theirs));
    }

    @Test
    public void withNoTeamTheListShowsTheCreatePage() throws Exception {
        DoctorTeamsListActivity list = open(DoctorTeamsListActivity.class, new Intent());
        // With no teams, the create page shows and the scroll view is gone. The wait also requires
        // the progress to have closed.
        until(() -> list.findViewById(R.id.ry_no_team).getVisibility() == View.VISIBLE && !progressShown());
        assertEquals(View.GONE, list.findViewById(R.id.elasticScrollView).getVisibility());
    }

    private static boolean progressShown() {
        // Read by reflection, so renaming that private field breaks every progress wait in these
        // tests. A non-null value counts as showing.
        return ReflectionHelpers.getStaticField(ProgressHudHelper.class, "hud") != null;
    }

    /** With no network the team's group chats cannot be looked up: nothing is quit or dissolved, and the progress closes. */
    @Test
    public void failedGroupLookupClosesTheProgress() throws Exception {
        String mine = team(me, "心内团队");
        String theirs = team(doctor("王医生"), "外科团队", me);
        DoctorTeamsListActivity list = open(DoctorTeamsListActivity.class, new Intent());
        ListView owned = list.findViewById(R.id.lv_myteams), joined = list.findViewById(R.id.lv_otherteams);
        // Both lists, and both detail screens below, must be fully loaded with the progress closed
        // before the server stops. Otherwise the failures would hit loading instead of the actions
        // under test.
        until(() -> owned.getAdapter() != null && owned.getCount() == 1 && joined.getAdapter() != null && joined.getCount() == 1);
        DoctorTeamDetailActivity ownedDetail = open(DoctorTeamDetailActivity.class, intent(DoctorTeamDetailActivity.class, 2006).putExtra("teamId", mine));
        DoctorTeamDetailActivity joinedDetail = open(DoctorTeamDetailActivity.class, intent(DoctorTeamDetailActivity.class, 2007).putExtra("teamId", theirs));
        until(() -> "心内团队".equals(text(ownedDetail, R.id.tv_teamname)) && "外科团队".equals(text(joinedDetail, R.id.tv_teamname)) && !progressShown());
        // From here every request fails. start in finally brings the server back for later tests
        // even if an assertion throws.
        server.stop();
        try {
            // A long-press plus confirm on row 0 tries to dissolve the owned team and to quit the
            // joined one. Each attempt must end with the progress closed, not left spinning.
            for (ListView teams : new ListView[]{owned, joined}) {
                teams.getOnItemLongClickListener().onItemLongClick(teams, row(teams, 0), 0, 0);
                confirm();
                until(() -> !progressShown());
            }
            // The same two actions through each detail's popup: delete-team on the owned detail,
            // quit on the joined one.
            for (int entry : new int[]{R.id.tv_delete_team, R.id.tv_outteam}) {
                DoctorTeamDetailActivity detail = entry == R.id.tv_delete_team ? ownedDetail : joinedDetail;
                clickTitleRight(detail);
                shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
                confirm();
                until(() -> !progressShown());
            }
        } finally {
            server.start();
        }
        // The failed group lookups changed nothing on the server and left the owned detail open.
        assertTrue(server.table("team").containsKey(mine));
        assertFalse(ownedDetail.isFinishing());
    }

    @Test
    public void theTeamPressedIsTheOneDissolvedThoughTheListReloads() throws Exception {
        String first = team(me, "一队"), second = team(me, "二队"), third = team(me, "三队");
        DoctorTeamsListActivity list = open(DoctorTeamsListActivity.class, new Intent());
        ListView owned = list.findViewById(R.id.lv_myteams);
        until(() -> owned.getAdapter() != null && owned.getCount() == 3);
        assertEquals("二队", text(row(owned, 1), R.id.tv_name));
        // Presses position 1, the second team; the confirm dialog it opens is kept in ask.
        owned.getOnItemLongClickListener().onItemLongClick(owned, row(owned, 1), 1, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        // While the dialog is open the first team goes (dissolved on another phone) and the list reloads.
        server.table("team").remove(first);
        // The posted event makes the list reload with two rows, so position 1 now holds the third
        // team.
        EventBus.getDefault().post(new TargetEvents.TeamListChangedEvent());
        until(() -> owned.getCount() == 2);
        // In this dialog the confirm button is btnNegative. Clicking it must delete the team
        // pressed (second), not whatever now sits at position 1, and leave third alone.
        assertEquals("确定", text(ask.getWindow().getDecorView(), R.id.btnNegative));
        ask.findViewById(R.id.btnNegative).performClick();
        until(() -> !server.table("team").containsKey(second) && !progressShown());
        assertTrue(server.table("team").containsKey(third));
    }

    /** A row's view shown again for another doctor or patient shows that one's tick, and the choice stays. */
    @Test
    public void reusedRowsShowTheirOwnTicks() throws Exception {
        String team = team(me, "心内团队", doctor("李医生"), doctor("王医生"));
        DoctorTeamDetailActivity detail = open(DoctorTeamDetailActivity.class, intent(DoctorTeamDetailActivity.class, 2006).putExtra("teamId", team));
        until(() -> "心内团队".equals(text(detail, R.id.tv_teamname)));
        clickTitleRight(detail);
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_doctor).performClick();
        // Follows the intent the delete-doctor entry started.
        TeamDoctorListActivity doctors = open(TeamDoctorListActivity.class, next(detail, TeamDoctorListActivity.class));
        ListView rows = doctors.findViewById(R.id.lv_content);
        reuseTickedRow(rows, R.id.checkBox);
        // After ticking row 0 and reusing its view for row 1, exactly one doctor id stays
        // selected. Rebinding neither cleared nor added a selection.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(doctors, "selectedDoctorIds")).size());

        patient("赵六");
        patient("钱七");
        // Both of me's patients show up in this search, giving two rows to reuse.
        SearchDoctorActivity search = open(SearchDoctorActivity.class, intent(SearchDoctorActivity.class, 2003).putExtra("TEAM_ID", team));
        ListView found = search.findViewById(R.id.lv_search);
        until(() -> found.getCount() == 2);
        reuseTickedRow(found, R.id.checkBox);
        // The title count still reads one selection after the reuse.
        assertEquals("添加(1)", text(search, R.id.title_right_text));
    }

    /** Ticks row 0, then has the list show row 1 in row 0's view. */
    private static void reuseTickedRow(ListView rows, int box) {
        // Needs at least two rows. Passing the ticked view as convertView is what a ListView does
        // while scrolling, so the row 1 box must come back unchecked.
        View first = row(rows, 0);
        ((CheckBox) first.findViewById(box)).setChecked(true);
        View reused = rows.getAdapter().getView(1, first, rows);
        assertFalse(((CheckBox) reused.findViewById(box)).isChecked());
    }
}
