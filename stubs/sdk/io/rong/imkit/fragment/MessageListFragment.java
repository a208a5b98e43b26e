package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Stand-in for the RongCloud IMKit message list: the messages of the conversation its URI names,
 * oldest first, each as "sender: text", kept current as messages are sent and received; showing
 * them marks the conversation read.
 */
public class MessageListFragment extends UriFragment {
    private ConversationInfo conversation;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!RongContext.getEventBus().isRegistered(this)) {
            RongContext.getEventBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    protected void initFragment(Uri uri) {
        conversation = conversationOf(uri);
        refresh();
    }

    private void refresh() {
        if (adapter == null || RongIM.getInstance() == null) {
            return;
        }
        adapter.clear();
        if (conversation == null) {
            return;
        }
        List<Message> messages = RongIM.getInstance().getRongIMClient().getLatestMessages(
                conversation.getConversationType(), conversation.getTargetId(), Integer.MAX_VALUE);
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            UserInfo sender = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
            adapter.add((sender != null ? sender.getName() : message.getSenderUserId()) + ": " + message.getContent().getSummary());
        }
        RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getTargetId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        refresh();
    }

    @Override
    public void onDestroy() {
        RongContext.getEventBus().unregister(this);
        super.onDestroy();
    }
}
