package com.garrero.cys.cysapp.ui.consultation.team.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.team.entity.DoctorTeamInfor;
import com.garrero.cys.cysapp.model.bean.team.response.TeamListResult;
import com.garrero.cys.cysapp.ui.consultation.team.adapter.TeamGroupAdapter;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamsListActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.TeamConversationActivity;
import com.garrero.cys.cysapp.ui.consultation.team.item.TeamConversationItem;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import android.support.v7.widget.DividerItemDecoration;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamConversationListFragmentForGroup extends Fragment {

    @ViewInject(R.id.tv_name)
    private TextView nameText;

    private TeamGroupAdapter teamAdapter;
    private RecyclerView recyclerView;
    private List<TeamConversationItem> conversationItems = new ArrayList<TeamConversationItem>();
    private List<DoctorTeamInfor> teams = new ArrayList<DoctorTeamInfor>();

    private TeamApiImpl teamService = new TeamApiImpl();

    /**
     * Keyed by team id or "all"; cleared and rebuilt on every refresh.
     */
    Map<String, TeamConversationItem> itemsByTeam = new HashMap<>();

    /**
     * Set to the most recently created fragment in onActivityCreated and never cleared here.
     */
    public static TeamConversationListFragmentForGroup instance;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rong_teamconversation_list, container, false);

        //注入当前view
        x.view().inject(this, view);

        // nameText is only set after the injection above, so this must follow it.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DoctorTeamsListActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        teamAdapter = new TeamGroupAdapter(getActivity(), conversationItems);
        recyclerView.setAdapter(teamAdapter);

        teamAdapter.setOnItemClickListener(new TeamGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转到团队会话
                Intent intent = IntentHelper.getInstance().createIntent(getActivity(), TeamConversationActivity.class, 0);
                // The id is a team id or "all".
                intent.putExtra("teamId", conversationItems.get(position).getId());
                startActivity(intent);
            }
        });

        instance = this;
        reloadTeams();
    }


    public void reloadTeams() {
        teams.clear();
        fetchTeamList();
    }

    //获取团队列表
    public void fetchTeamList() {
        // Owned teams are fetched first and participated ones are appended afterwards; the HUD
        // covers both requests.
        ProgressHudHelper.show(getActivity(), "");
        teamService.getOwnedTeams(getActivity(), new ResultCallback<TeamListResult>() {
            @Override
            public void onSuccess(TeamListResult temp) {
                if (temp.code == 2000) {
                    // Stored as-is, so the appends in fetchMoreTeams also change
                    // CysApplication.doctorTeams, which is this same list.
                    teams = temp.getTeams();
                    //存入全局变量中
                    CysApplication.doctorTeams = teams;
                    fetchMoreTeams();
                } else {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ProgressHudHelper.dismiss();
            }
        });
    }

    //获取其它加入的团队
    public void fetchMoreTeams() {
        teamService.getParticipatedTeams(getActivity(), new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                ProgressHudHelper.dismiss();
                if (responseBean.code == 2000) {
                    TeamListResult temp = (TeamListResult) responseBean;
                    teams.addAll(temp.getTeams());
                    CysApplication.doctorTeams = teams;
                    refreshConversationItems();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                ProgressHudHelper.dismiss();
            }
        });

    }


    public void refreshConversationItems() {
        itemsByTeam.clear();
        conversationItems.clear();
        // Only GROUP conversations are grouped into rows.
        List<Conversation> conversations = RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.GROUP);
        for (Conversation conversation : conversations) {
            String targetId = conversation.getTargetId();
            int unreadMsgCount = conversation.getUnreadMessageCount();
            String teamId = null;
            DoctorTeamInfor theTeam = null;
            // Matches by substring, and the last match wins. A target "t12_x" matches both "t1"
            // and "t12", and is assigned to whichever of the two comes later in doctorTeams.
            for (DoctorTeamInfor team : CysApplication.doctorTeams) {
                if (targetId.contains(team.getId())) {
                    //说明是该医生团队内的群聊
                    teamId = team.getId();
                    theTeam = team;
                }
            }
            // Conversations that match no team are collected under "all".
            if (teamId == null || theTeam == null) {
                //说明是在所有团队的群聊
                teamId = "all";
            }

            if (!itemsByTeam.containsKey(teamId)) {
                //没有这个群id的会话项
                TeamConversationItem item = new TeamConversationItem();
                item.setId(teamId);
                // A new item starts at 0, so this sets its count to this conversation's unread
                // count.
                item.setUnreadCount(item.getUnreadCount() + unreadMsgCount);
                if (teamId.equals("all")) {
                    item.setName("所有团队消息");
                } else {
                    // For team "T" owned by "O", the name is "T(O团队)".
                    item.setName(theTeam.getName() + "(" + theTeam.getOwner().getName() + "团队)");
                }
                itemsByTeam.put(teamId, item);
            } else {
                TeamConversationItem item = itemsByTeam.get(teamId);
                // Unread counts add up per team. Conversations with 2 and 3 unread give 5.
                item.setUnreadCount(item.getUnreadCount() + unreadMsgCount);
                itemsByTeam.put(teamId, item);
            }
        }

        // HashMap order, so the row order can change between refreshes.
        for (String key : itemsByTeam.keySet()) {
            conversationItems.add(itemsByTeam.get(key));
        }

        teamAdapter.setGroups(conversationItems);
        teamAdapter.notifyDataSetChanged();
    }


}
