package com.garrero.cys.cysapp.ui.consultation.team.fragment;

import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.model.team.TeamApi;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.net.JsonCallback;
import com.garrero.cys.cysapp.ui.consultation.im.fragment.TeamConversationListUIFragment;
import com.garrero.cys.cysapp.utils.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 团队会话列表
 */
@ContentView(R.layout.rong_teamconversation_list)
public class TeamConversationListFragment extends BaseFragment {

    private TeamConversationListUIFragment conversationListFragment;
    private FragmentManager fragmentManager;
    private Uri conversationUri;
    private List<Conversation> conversations;
    private TeamApi groupService;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Null if the layout has no fragment with this id; applyConversationUri relies on this
        // lookup having run.
        conversationListFragment = (TeamConversationListUIFragment) getChildFragmentManager().findFragmentById(R.id.conversationlist);
    }

    @Override
    protected void initData() {

    }

    public void applyConversationUri() {

        if (getActivity() == null)
            return;

        conversationUri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false").build();
        conversationListFragment.setUri(conversationUri);
    }

    @Override
    protected void initListener() {
        groupService = new TeamApiImpl();
        // If the IM client is unavailable, conversations stays null and no membership check is
        // sent.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            conversations = RongIM.getInstance().getRongIMClient().getConversationList();
        }
        if (conversations != null) {
            Map<String, Object> params = new HashMap<>();
            final List<String> groupIds = new ArrayList<>();
            // Collects target ids of conversations of every type, not only groups.
            for (Conversation conversation : conversations) {
                groupIds.add(conversation.getTargetId());
            }
            Logger.infoWithTag(tag, groupIds);
            params.put("group_ids", groupIds);
            groupService.checkInGroup(getActivity(), params, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.getInt("code") == 2000) {
                            JSONObject result = response.getJSONObject("result");
                            // The result maps each sent id to a boolean. A missing id makes
                            // getBoolean throw, which stops the loop for the remaining ids.
                            for (String key : groupIds) {

                                // False means the user is no longer in that group, so its
                                // conversation is removed locally as a GROUP conversation.
                                if (!result.getBoolean(key)) {
                                    RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, key, new RongIMClient.ResultCallback() {

                                        @Override
                                        public void onSuccess(Object o) {
                                            handleResult((Boolean) o);
                                        }

                                        public void handleResult(Boolean o) {
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });

                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }

            });
        }


    }
}
