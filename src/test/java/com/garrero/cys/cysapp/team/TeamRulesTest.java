package com.garrero.cys.cysapp.team;

import android.view.View;
import android.widget.EditText;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.ui.consultation.team.activity.CreateTeamActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team names of 1 to 21 characters; only a team's owner manages it. */
@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest extends TeamTestBase {
    private static final String NAME_21 = "一二三四五六七八九十一二三四五六七八九十一";

    @Test
    public void teamNamesAreOneToTwentyOneCharacters() throws Exception {
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class, intent(CreateTeamActivity.class, 2000)).setup().get();
        EditText name = create.findViewById(R.id.ed_teamname);
        for (String bad : new String[]{"   ", NAME_21 + "二"}) {
            name.setText(bad);
            clickTitleRight(create);
            assertEquals("请输入正确团队名！", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
        name.setText(NAME_21);
        clickTitleRight(create);
        confirm();
        until(create::isFinishing);
        assertTrue(server.table("team").values().stream().anyMatch(t -> NAME_21.equals(t.get("name")) && me.equals(t.get("owner_id"))));

        TeamApiImpl api = new TeamApiImpl();
        assertEquals(4000, call(c -> api.createTeam(RuntimeEnvironment.getApplication(), map("name", NAME_21 + "二", "description", ""), c)).code);
        assertEquals(4012, call(c -> api.createTeam(RuntimeEnvironment.getApplication(), map("name", NAME_21, "description", ""), c)).code);
    }

    @Test
    public void onlyTheOwnerManagesATeam() throws Exception {
        String theirs = team(doctor("王医生"), "外科团队", me);
        DoctorTeamDetailActivity joined = Robolectric.buildActivity(DoctorTeamDetailActivity.class,
                intent(DoctorTeamDetailActivity.class, 2007).putExtra("teamId", theirs)).setup().get();
        clickTitleRight(joined);
        View menu = shadowOf(joined.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.ly_myteam).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_outteam).getVisibility());
        joined.findViewById(R.id.tv_docter).performClick();
        assertEquals("该功能尚未开通，请联系团队创建者邀请医生", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(joined).getNextStartedActivity());

        DoctorTeamDetailActivity owned = Robolectric.buildActivity(DoctorTeamDetailActivity.class,
                intent(DoctorTeamDetailActivity.class, 2006).putExtra("teamId", team(me, "心内团队"))).setup().get();
        clickTitleRight(owned);
        menu = shadowOf(owned.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ly_myteam).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_outteam).getVisibility());

        TeamApiImpl api = new TeamApiImpl();
        assertEquals(4013, call(c -> api.deleteTeam(RuntimeEnvironment.getApplication(), theirs, c)).code);
        assertEquals(4013, call(c -> api.inviteDoctor(RuntimeEnvironment.getApplication(), theirs, doctor("李医生"), c)).code);
        assertTrue(server.table("team").containsKey(theirs));
    }
}
