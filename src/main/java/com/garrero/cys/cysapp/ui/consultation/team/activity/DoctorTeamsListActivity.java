/*
 * Shows a doctor's teams in three sections: teams they own, teams they take part in, and a count
 * of team invitations. refreshAll starts three independent TeamApiImpl requests. Each successful
 * response replaces its list, rebuilds that list's adapter, updates its count badge, and then
 * calls updateEmptyState, which chooses between the empty-state layout and the scroll view. A long
 * press on an owned team leads to dismissTeam, and a long press on a participated team leads to
 * quitTeam. Both first load the team's chat group ids into the shared groupIds field, then send
 * the real request, and on success remove those RongIM group conversations and call refreshAll
 * again. A TargetEvents.TeamListChangedEvent posted on EventBus also triggers refreshAll.
 */
package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.net.appinfo.AppInfoApi;
import com.garrero.cys.cysapp.model.net.appinfo.AppInfoApiImpl;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.team.entity.DoctorTeamInfor;
import com.garrero.cys.cysapp.model.bean.team.response.TeamGroupIds;
import com.garrero.cys.cysapp.model.bean.team.response.TeamInvitationListItem;
import com.garrero.cys.cysapp.model.bean.team.response.TeamInvitationListResult;
import com.garrero.cys.cysapp.model.bean.team.response.TeamListResult;
import com.garrero.cys.cysapp.ui.consultation.team.adapter.TeamListAdapter;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.garrero.cys.cysapp.widget.ElasticScrollView;
import com.garrero.cys.cysapp.widget.NoScrollListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的团队列表
 */
public class DoctorTeamsListActivity extends BaseActivity {
    @ViewInject(R.id.elasticScrollView)
    private ElasticScrollView elasticScrollView;

    @ViewInject(R.id.btn_creat_team)
    private Button createTeamButton;

    @ViewInject(R.id.lv_myteams)
    private NoScrollListView myTeamsListView;

    @ViewInject(R.id.ry_no_team)
    private RelativeLayout noTeamLayout;

    @ViewInject(R.id.ly_teamlist)
    private LinearLayout teamListLayout;

    @ViewInject(R.id.tv_name)
    private TextView myTeamTitle;

    @ViewInject(R.id.tv_myteam_count)
    private TextView myTeamCount;

    @ViewInject(R.id.tv_otherteam)
    private TextView otherTeamTitle;

    @ViewInject(R.id.tv_otherteam_count)
    private TextView otherTeamCount;

    @ViewInject(R.id.lv_otherteams)
    private NoScrollListView otherTeamsListView;

    @ViewInject(R.id.tv_vitationinfo_count)
    private TextView invitationCount;

    @ViewInject(R.id.lv_invitationinfo)
    private NoScrollListView invitationListView;

    /**
     * Created in onCreate before refreshAll runs, because every loader and team action calls
     * through it.
     */
    private TeamApiImpl teamApi;
    private AppInfoApi appInfoApi;
    /**
     * Group ids from the most recent getTeamGroupIds lookup; the success handlers of
     * quitTeamRequest and dismissTeamRequest iterate over this field, so it must be set before
     * either request is sent.
     */
    private List<String> groupIds;

    /**
     * These lists start empty rather than null so that updateEmptyState can call size() before any
     * response has arrived; myTeams and otherTeams are replaced with new list objects on each
     * successful load rather than mutated.
     */
    List<TeamInvitationListItem> invitations = new ArrayList<>();
    List<DoctorTeamInfor> myTeams = new ArrayList<>();
    List<DoctorTeamInfor> otherTeams = new ArrayList<>();
    /**
     * Both flags start true, matching lists that are visible when the layout is first shown; only
     * the section header clicks flip them.
     */
    private boolean myTeamExpanded = true;
    private boolean otherTeamExpanded = true;
    private int pendingRequests = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // EventBus registration here is paired with the unregister in onDestroy, so TargetEvents.TeamListChangedEvent
        // events reach only a live instance.
        managerActivity( this ,R.layout.team_mainlist_activity ,false,"DoctorTeamsListActivity");
        EventBus.getDefault().register( this );

        // Both APIs must exist before refreshAll, which starts requests through teamApi straight
        // away.
        appInfoApi = new AppInfoApiImpl();
        teamApi = new TeamApiImpl();
        refreshAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void eventHandlingListener() {
        // The right-hand title text is wired to titleRightOnclick, which opens the same
        // create-team screen as btn_creat_team.
        initTitle("","医生团队" ,"新建",R.mipmap.back);
    }

    @Event(R.id.title_right_text)
    private void titleRightOnclick(View v){
        startActivity(IntentHelper.getInstance().createIntent(this, CreateTeamActivity.class, 2000));
    }
    @Event(value = R.id.lv_myteams,type = AdapterView.OnItemClickListener.class)
    private void lvMyteamsOnItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The team is read from the adapter, which wraps the myTeams list that was current when
        // the adapter was built; both id and name are passed, whereas the other-team click passes
        // only the id.
        Intent intent = IntentHelper.getInstance().createIntent(this,DoctorTeamDetailActivity.class, 2006);
        intent.putExtra("teamId", ((DoctorTeamInfor) parent.getAdapter().getItem(position)).getId());
        intent.putExtra("TEAMNAME",((DoctorTeamInfor) parent.getAdapter().getItem(position)).getName());
        startActivity(intent);

    }

    @Event(value = R.id.lv_myteams,type = AdapterView.OnItemLongClickListener.class)
    private boolean lvMyteamsOnItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

        // The team is taken now: the list may reload while the dialog is open.
        final DoctorTeamInfor team = (DoctorTeamInfor) parent.getAdapter().getItem(position);
        // The listener closes the dialog before starting dismissTeam, so the progress HUD that
        // dismissTeam shows is not stacked under an open dialog.
        DialogFactory.showTitledDialogNegative( this, "您要解散的团队名为", team.getName(), "取消", "确定", new ColorDialog.NegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                dismissTeam(team.getId());            }
        } );

        // Returning true consumes the long press, so Android does not also deliver an item click
        // that would open the detail screen.
        return true;
    }

    @Event(value = R.id.lv_otherteams,type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = IntentHelper.getInstance().createIntent(this,DoctorTeamDetailActivity.class, 2007);
        intent.putExtra("teamId", ((DoctorTeamInfor) parent.getAdapter().getItem(position)).getId());
        startActivity(intent);
    }

    @Event(value = R.id.lv_otherteams,type = AdapterView.OnItemLongClickListener.class)
    private boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

        // Taken before the dialog opens, for the same reason as the owned-team long press: a
        // refresh may swap the adapter while the dialog is showing.
        final DoctorTeamInfor team = (DoctorTeamInfor) parent.getAdapter().getItem(position);
        DialogFactory.showTitledDialogNegative( this, "您要退出的团队名为", team.getName(), "取消", "确定", new ColorDialog.NegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                quitTeam(team.getId());            }
        } );

        return true;
    }

    @Event(R.id.btn_creat_team)
    private void btnCreatTeamonClick(View view){
        startActivity(IntentHelper.getInstance().createIntent(this,CreateTeamActivity.class, 2000));
    }

    @Event(R.id.ll_myteam)
    private void myteamOnClick(View v){
        // The check uses the state before the toggle: when expanded, the list is hidden and gets
        // the expansion_2 icon; when collapsed, it is shown again with expansion_1. The flag is
        // flipped only afterwards.
        if(myTeamExpanded){
            myTeamsListView.setVisibility(View.GONE);
            myTeamTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.expansion_2,0,0,0);
        }
        else{
            myTeamsListView.setVisibility(View.VISIBLE);
            myTeamTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.expansion_1,0,0,0);
        }
        myTeamExpanded = !myTeamExpanded;
    }

    @Event(R.id.ll_otherteam)
    private void otherTeamOnClick(View view){
        if(otherTeamExpanded){
            otherTeamsListView.setVisibility(View.GONE);
            otherTeamTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.expansion_2,0,0,0);
        }
        else{
            otherTeamsListView.setVisibility(View.VISIBLE);
            otherTeamTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.expansion_1,0,0,0);

        }
        otherTeamExpanded = !otherTeamExpanded;
    }

    @Event(R.id.ll_invitationinfo)
    private void invitationInfoOnClick(View v){
        startActivity(IntentHelper.getInstance().createIntent(this, DoctorInvitationListActivity.class, 2008));
    }
    public void loadMyTeams(){
        // Each of the three loaders shows and dismisses the HUD on its own, so refreshAll triggers
        // three show calls in a row.
        ProgressHudHelper.show(this, "");
        teamApi.getOwnedTeams(this,new ResultCallback<TeamListResult>(){
            @Override
            public void onResponse(TeamListResult response) {
                super.onResponse(response);
                ProgressHudHelper.dismiss();
                // Only code 2000 replaces the list and adapter; any other code leaves the previous
                // myTeams in place, but updateEmptyState still runs.
                if(response.code == 2000){
                    myTeams = response.getTeams();
                    myTeamsListView.setAdapter(new TeamListAdapter(myTeams,DoctorTeamsListActivity.this));
                    // The badge shows the list size, for example 3 teams → "3". When the list is
                    // empty it becomes INVISIBLE rather than GONE, so the header keeps its layout
                    // space.
                    if(myTeams.size() > 0){
                        myTeamTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.expansion_1,0,0,0);
                        myTeamCount.setVisibility(View.VISIBLE);
                        myTeamCount.setText(String.valueOf(myTeams.size()));
                    }
                    else{
                        myTeamCount.setVisibility(View.INVISIBLE);
                    }
                    // Scrolls back to the top so the refreshed sections are seen from the first
                    // row.
                    elasticScrollView.smoothScrollTo(0,0);
                }
                updateEmptyState();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the list, badge and empty state are left unchanged; only the
                // HUD is closed.
                super.onError(error);
                ProgressHudHelper.dismiss();
            }
        });
    }

    public void loadOtherTeams(){
        ProgressHudHelper.show(this,"");
        teamApi.getParticipatedTeams(this, new ResponseCallback(){
            @Override
            public void onResponse(ResponseBean response) {
                ProgressHudHelper.dismiss();
                if(response.code == 2000){
                    // The callback only gives a ResponseBean, so this cast relies on
                    // getParticipatedTeams delivering a TeamListResult object.
                    otherTeams = ((TeamListResult)response).getTeams();
                    otherTeamsListView.setAdapter(new TeamListAdapter(otherTeams,DoctorTeamsListActivity.this));
                    if(otherTeams.size() > 0){
                        otherTeamTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.expansion_1,0,0,0);
                        otherTeamCount.setVisibility(View.VISIBLE);
                        otherTeamCount.setText(String.valueOf(otherTeams.size()));
                    }
                    else{
                        otherTeamCount.setVisibility(View.INVISIBLE);
                    }
                    elasticScrollView.smoothScrollTo(0,0);
                }
                updateEmptyState();
            }

            @Override
            public void onError(VolleyError error) {
                ProgressHudHelper.dismiss();
            }
        });
    }

    public void loadInvitations(){
        ProgressHudHelper.show(this, "");
        teamApi.getInvitations(this,new ResponseCallback(){
            @Override
            public void onResponse(ResponseBean response) {
                super.onResponse(response);
                ProgressHudHelper.dismiss();
                if(response.code == 2000){
                    // Only the invitation count is shown here; the invitation items themselves are
                    // not stored, and tapping the section opens DoctorInvitationListActivity
                    // instead.
                    if(((TeamInvitationListResult)response).getInvitaitons().size() > 0){
                        invitationCount.setVisibility(View.VISIBLE);
                        invitationCount.setText(String.valueOf(((TeamInvitationListResult)response).getInvitaitons().size()));
                    }
                    else{
                        invitationCount.setVisibility(View.INVISIBLE);
                    }
                }
                updateEmptyState();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                ProgressHudHelper.dismiss();
            }
        });
    }

    /**
     * Fetches the team's chat group ids before leaving, so they are known when the quit succeeds.
     * If this lookup fails, the quit request is never sent and the HUD closes.
     */
    public void quitTeam(final String teamId){

        ProgressHudHelper.show(this, "");
        teamApi.getTeamGroupIds(this, teamId, new ResultCallback<TeamGroupIds>(){

            @Override
            public void onResponse( TeamGroupIds response ){
                super.onResponse( response );
                // The ids are saved first because quitTeamRequest's success handler closes those
                // group conversations.
                groupIds = response.getGroupIds();
                // The HUD shown at the start stays open through both chained calls;
                // quitTeamRequest's handlers close it.
                quitTeamRequest( teamId );
            }

            @Override
            public void onError( VolleyError error ){
                super.onError( error );
                ProgressHudHelper.dismiss();
            }
        } );

    }
    private void quitTeamRequest(final String teamId){
        teamApi.quitTeam(this, teamId, new ResponseCallback(){
            @Override
            public void onResponse(ResponseBean response) {
                super.onResponse(response);
                // The HUD is closed for every response code; a code other than 2000 shows no
                // message and leaves the lists as they were.
                ProgressHudHelper.dismiss();
                if (response.code == 2000) {
                    //关闭聊天室
                    for( String groupId : groupIds ) {
                        RongIM.getInstance().getRongIMClient().removeConversation( Conversation.ConversationType.GROUP,groupId, new RongIMClient.ResultCallback<Boolean>() {

                            @Override
                            public void onSuccess( Boolean aBoolean ) {
                            }

                            @Override
                            public void onError( RongIMClient.ErrorCode errorCode ) {
                            }
                        } );
                    }
                    Toast.makeText(DoctorTeamsListActivity.this,"退出成功",Toast.LENGTH_SHORT).show();
                    // Reloads all three sections, so the team that was left disappears from the
                    // participated list.
                    refreshAll();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                ProgressHudHelper.dismiss();
            }
        });
    }

    /**
     * Follows the same two-step shape as quitTeam: the group-id lookup fills groupIds, then
     * dismissTeamRequest deletes the team; if the lookup fails, no delete is sent.
     */
    public void dismissTeam(final String teamId){
        ProgressHudHelper.show( this,"" );

        teamApi.getTeamGroupIds( this, teamId, new ResultCallback<TeamGroupIds>() {

            @Override
            public void onResponse( TeamGroupIds response ) {
                super.onResponse( response );
                groupIds = response.getGroupIds();
                dismissTeamRequest( teamId );
            }

            @Override
            public void onError( VolleyError error ) {
                super.onError( error );
                ProgressHudHelper.dismiss();
            }
        } );

    }
    private void dismissTeamRequest(final String teamId){
        teamApi.deleteTeam(this, teamId, new ResponseCallback(){
            @Override
            public void onResponse(ResponseBean response) {
                super.onResponse(response);
                ProgressHudHelper.dismiss();
                // On code 2000 the team's group conversations are removed, a toast is shown and
                // all sections reload; any other code only closes the HUD.
                if (response.code == 2000) {
                    //关闭聊天室
                    for( String groupId : groupIds ) {
                        RongIM.getInstance().getRongIMClient().removeConversation( Conversation.ConversationType.GROUP,groupId, new RongIMClient.ResultCallback<Boolean>() {

                            @Override
                            public void onSuccess( Boolean aBoolean ) {
                            }

                            @Override
                            public void onError( RongIMClient.ErrorCode errorCode ) {
                            }
                        } );
                    }
                    Toast.makeText(DoctorTeamsListActivity.this, "解散团队成功", Toast.LENGTH_SHORT).show();
                    refreshAll();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                ProgressHudHelper.dismiss();
            }
        });
    }

    /**
     * The empty-state layout is shown only when all three lists are empty. For example, 0 owned
     * teams, 2 participated teams and 0 invitations keep the scroll view visible. The two views
     * are always set to opposite visibilities.
     */
    public void updateEmptyState(){
        if(myTeams.size() <= 0 && otherTeams.size() <=0 && invitations.size() <= 0){
            noTeamLayout.setVisibility(View.VISIBLE);
            elasticScrollView.setVisibility(View.GONE);
        }
        else{
            elasticScrollView.setVisibility(View.VISIBLE);
            noTeamLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Called on create, after a successful quit or dismiss, and on TargetEvents.TeamListChangedEvent.
     */
    public void refreshAll(){
        loadMyTeams();
        loadOtherTeams();
        loadInvitations();
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so refreshAll can touch views and show the
     * HUD directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( TargetEvents.TeamListChangedEvent ev) {
        refreshAll();
    }

}
