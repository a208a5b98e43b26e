package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.net.Uri;
import android.os.Bundle;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.bean.team.response.TeamGroupIds;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.ui.consultation.team.fragment.MyConversationFragmentForGroup;

import io.rong.imlib.model.Conversation;

/**
 * 描述：团队会话界面
 */
public class TeamConversationActivity extends BaseActivity{

    private String teamId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.team_conversation_aty, false, "TeamConversationActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
    }

    @Override
    public void eventHandlingListener() {
        teamId = intent.getStringExtra("teamId");
        initTitle("返回", "团队会话", "", R.mipmap.back);
        // The fragment declared in the layout must be a MyConversationFragmentForGroup, or this
        // cast throws.
        MyConversationFragmentForGroup fragment=(MyConversationFragmentForGroup) getSupportFragmentManager().
                findFragmentById(R.id.conversationlist);
        fragment.setFilter(teamId);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false") //设置群组会话非聚合显示
                .build();
        fragment.setUri(uri);
        // A team's rows are its group chats: their ids come from the team's group list.
        new TeamApiImpl().getTeamGroupIds(this, teamId, new ResultCallback<TeamGroupIds>() {
            @Override
            public void onSuccess(TeamGroupIds result) {
                // Only code 2000 applies the ids; otherwise the fragment keeps the filter and URI
                // set above.
                if (result.code == 2000) {
                    fragment.setTargetIds(result.getGroupIds());
                    fragment.setUri(uri);
                }
            }
        });
    }
}
