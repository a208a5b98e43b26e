/*
 * Hosts a Rong IM conversation screen. initFragment takes the conversation Uri and reads the type
 * from its last path segment and targetId from its query. It registers a ConversationInfo with
 * RongContext and passes the Uri to the child list and input fragments. Discussion Uris create a
 * discussion and then switch every fragment to the new Uri, chat-room Uris join the room, and
 * public-service types send an entry command. On its own track, onViewCreated asks the doctor API
 * for service info to decide whether settingText shows. onDestroy leaves a chat room or sends a
 * SuspendMessage to customer service, and onDestroyView unregisters the ConversationInfo.
 */
package com.garrero.cys.cysapp.ui.consultation.im.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.doctor.entity.SeverInfo;

import io.rong.imkit.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongNotificationManager;
import io.rong.imkit.fragment.DispatchResultFragment;
import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceMenu;
import io.rong.message.PublicServiceCommandMessage;
import io.rong.message.SuspendMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The conversation fields below are set in initFragment and read later by onDestroy and
 * onDestroyView, so they stay null if initFragment never ran or returned early.
 */
@ContentView(R.layout.fragment_conversation_layout)
public class IMConversationFragment extends DispatchResultFragment {
    /**
     * Child fragments come from the layout by id when present, otherwise fresh instances are
     * created in initFragment.
     */
    UriFragment messageListFragment;
    UriFragment messageInputFragment;
    Conversation.ConversationType conversationType;
    String targetId;
    /**
     * Registered with RongContext in initFragment and unregistered in onDestroyView; both calls
     * use this same reference.
     */
    ConversationInfo conversationInfo;

    @ViewInject(R.id.tv_setting)
    private TextView settingText;

    /**
     * Created in onViewCreated, which must happen before checkServiceStatus dereferences it.
     */
    private DoctorApiImpl serverInfoApi;

    /**
     * Hides settingText when either the image-text result or the mont result has status 1, and
     * shows it otherwise. For example, twResult null and phoneResult status 0 gives VISIBLE.
     * Replies whose code is not 2000, and errors, leave the visibility set in onViewCreated.
     */
    private void checkServiceStatus() {
        serverInfoApi.getServiceInfo(getActivity(), new ResultCallback<SeverInfo>() {
            @Override
            public void onSuccess(SeverInfo severInfo) {
                // Only a 2000 reply is read; with any other code the result entities are never
                // touched.
                if (severInfo.code == 2000) {
                    SeverInfo.ResultEntity twResult = severInfo.getResult().getImgtxtResultEntity();
                    SeverInfo.ResultEntity phoneResult = severInfo.getResult().getMontResultEntity();
                    if ((twResult != null && twResult.getStatus() == 1)
                            || (phoneResult != null && phoneResult.getStatus() == 1)) {
                        settingText.setVisibility(View.GONE);
                    } else {
                        settingText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The API object must exist before checkServiceStatus below, which uses it right away.
        serverInfoApi = new DoctorApiImpl();
        //默认隐藏提示服务已关闭提示
        settingText.setVisibility(View.GONE);
        // 请求判断会诊服务是否开启
        checkServiceStatus();
    }

    @Override
    public void onResume() {
        // Clears pending Rong notifications each time the conversation comes back to the
        // foreground, before the base resume runs.
        RongNotificationManager.getInstance().onRemoveNotification();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerConversationInfo in initFragment.
        RongContext.getInstance().unregisterConversationInfo(conversationInfo);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Leaving the chat room runs on RongContext's background executor. Success and error both
        // hide the loading notification.
        if (conversationType == Conversation.ConversationType.CHATROOM) {
            RongContext.getInstance().executorBackground(new Runnable() {
                @Override
                public void run() {
                    RongIM.getInstance().getRongIMClient().quitChatRoom(targetId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            hiddenNotification();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            hiddenNotification();
                        }
                    });
                }
            });
        }

        // A customer-service conversation gets a SuspendMessage with null push fields and no
        // callback, so its outcome is never checked.
        if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            RongContext.getInstance().executorBackground(new Runnable() {
                @Override
                public void run() {
                    SuspendMessage suspendMessage = new SuspendMessage();
                    RongIM.getInstance().getRongIMClient().sendMessage(conversationType, targetId, suspendMessage, null, null, (RongIMClient.SendMessageCallback) null);
                }
            });
        }

        // The base onDestroy runs last, after the background tasks above are queued.
        super.onDestroy();
    }

    @Override
    protected void initFragment(final Uri uri) {
        // A null Uri leaves conversationType, targetId and conversationInfo unset, so onDestroy
        // matches neither conversation type.
        if (uri == null) {
            return;
        }
        final List<String> path = uri.getPathSegments();
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        conversationInfo = ConversationInfo.obtain(conversationType, targetId);
        RongContext.getInstance().registerConversationInfo(conversationInfo);

        // Looks up the children declared in the layout under the ids list and toggle.
        messageListFragment = (UriFragment) getChildFragmentManager().findFragmentById(R.id.list);
        messageInputFragment = (UriFragment) getChildFragmentManager().findFragmentById(R.id.toggle);
        if (messageListFragment == null)
            messageListFragment = new MessageListFragment();

        if (messageInputFragment == null)
            messageInputFragment = new MessageInputFragment();


        // A child's Uri changes only when it is unset or differs; an equal Uri leaves the child
        // untouched.
        if (messageListFragment != null && (messageListFragment.getUri() == null || !messageListFragment.getUri().equals(uri))) {
            messageListFragment.setUri(uri);
        }

        if (messageInputFragment != null && (messageInputFragment.getUri() == null || !messageInputFragment.getUri().equals(uri))) {
            messageInputFragment.setUri(uri);
        }

        // path.get(1) is the second path segment, as in /conversation/discussion, so the Uri needs
        // at least two segments. split treats the delimiter parameter as a regular expression. For
        // example, "a,b,c" with "," yields three ids.
        if (path.get(1).toLowerCase().equals("discussion") && !TextUtils.isEmpty(uri.getQueryParameter("targetIds"))) {
            String[] ids = uri.getQueryParameter("targetIds").split(uri.getQueryParameter("delimiter"));
            if (ids != null && ids.length > 0) {
                final List<String> discussionIds = new ArrayList<>();
                for (String id : ids) {
                    discussionIds.add(id);
                }
                // Posted to the fragment's handler, so the loading notification and the create
                // request run after initFragment returns.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(getResources().getColor(R.color.rc_notice_normal), R.drawable.rc_ic_notice_loading, getResources().getString(R.string.rc_notice_create_discussion));
                        RongIM.getInstance().getRongIMClient().createDiscussion(uri.getQueryParameter("title"), discussionIds, new RongIMClient.CreateDiscussionCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // The callback's result object is cast to String and used as the
                                // new discussion id.
                                onDiscussionCreated((String) o);
                            }

                            public void onDiscussionCreated(String discussionId) {
                                Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().processName).buildUpon()
                                        .appendPath("conversation").appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                                        .appendQueryParameter("targetId", discussionId).build();
                                RLog.i(this, "createDiscussion", discussionId);

                                setUri(uri);

                                if (messageListFragment != null) {
                                    messageListFragment.setUri(uri);
                                }

                                if (messageInputFragment != null) {
                                    messageInputFragment.setUri(uri);
                                }

                                hiddenNotification();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // Removes the loading notice first, then shows the failure text in
                                // its place.
                                hiddenNotification();
                                showNotification(getResources().getString(R.string.rc_notice_create_discussion_fail));
                            }
                        });
                    }
                });
            }
        } else if (path.get(1).toLowerCase().equals("chatroom")) {
            final String id = uri.getQueryParameter("targetId");
            if (TextUtils.isEmpty(id))
                return;

            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showNotification(getResources().getColor(R.color.rc_notice_normal), R.drawable.rc_ic_notice_loading, getResources().getString(R.string.rc_notice_enter_chatroom));
                    // The number of history messages pulled on join comes from an integer
                    // resource.
                    int defMessageCount = getResources().getInteger(R.integer.rc_chatroom_first_pull_message_count);

                    // Joins using the targetId checked above, which returns from initFragment when
                    // it is empty.
                    RongIM.getInstance().getRongIMClient().joinChatRoom(id, defMessageCount, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            hiddenNotification();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // Being kicked replaces the loading notice with a message. Any other
                            // error just hides the notice.
                            if (errorCode.equals(RongIMClient.ErrorCode.KICKED_FROM_CHATROOM)) {
                                showNotification(getResources().getString(R.string.rc_kicked_from_chatroom));
                            } else {
                                hiddenNotification();
                            }
                        }
                    });
                }
            });
        }

        // Public-service conversations get an Entry menu command on the background executor. The
        // null checks skip the send when the Rong client is not available.
        if (conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE || conversationType == Conversation.ConversationType.PUBLIC_SERVICE) {
            RongContext.getInstance().executorBackground(new Runnable() {
                @Override
                public void run() {
                    PublicServiceCommandMessage commandMessage = new PublicServiceCommandMessage();
                    commandMessage.setCommand(PublicServiceMenu.PublicServiceMenuItemType.Entry.getMessage());
                    if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                        RongIM.getInstance().getRongIMClient().sendMessage(conversationType, targetId, commandMessage, null, null, (RongIMClient.SendMessageCallback) null);
                    }
                }
            });
        }
    }

    /**
     * Returns false, so no handler message is treated as consumed here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so back presses are not consumed by this fragment.
        return false;
    }

}
