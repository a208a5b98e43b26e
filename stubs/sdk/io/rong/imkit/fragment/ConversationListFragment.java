package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IMKit conversation list: a list of the connected user's conversations
 * of the types a rong://&lt;package&gt;/conversationlist?&lt;type&gt;=&lt;gathered&gt; URI names (a gathered
 * type shows one row), kept current as messages come and go; a row opens its conversation.
 */
public class ConversationListFragment extends UriFragment implements AdapterView.OnItemClickListener {
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private ConversationListAdapter adapter;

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
        adapter = onResolveAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    /** The adapter that draws the rows; a subclass may give its own. */
    protected ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    protected void initFragment(Uri uri) {
        types.clear();
        if (uri == null) {
            return;
        }
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            String gathered = uri.getQueryParameter(type.getName());
            if (gathered != null) {
                types.add(type);
                RongContext.getInstance().setConversationGatherState(type.getName(), Boolean.parseBoolean(gathered));
            }
        }
        refresh();
    }

    private void refresh() {
        if (adapter != null && getUri() != null && RongIM.getInstance() != null) {
            makeUiConversationList(RongIM.getInstance().getRongIMClient().getConversationList(
                    types.toArray(new Conversation.ConversationType[0])), getActivity());
        }
    }

    public void makeUiConversationList(List<Conversation> conversations, Context context) {
        adapter.clear();
        for (Conversation conversation : conversations) {
            int position = adapter.findPosition(conversation.getConversationType(), conversation.getTargetId());
            if (position < 0) {
                adapter.add(UIConversation.obtain(conversation));
            } else {
                adapter.getItem(position).gather(conversation);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.ConversationChangedEvent event) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        RongContext.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation conversation = adapter.getItem(position);
        RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                conversation.getConversationTargetId(), conversation.getUIConversationTitle());
    }
}
