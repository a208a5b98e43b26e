package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.ConversationKey;
import io.rong.message.TextMessage;

/**
 * Stand-in for the RongCloud IMKit message input: a text field and a send button that sends the
 * text to the conversation its URI names; unsent text is kept as the conversation's draft.
 */
public class MessageInputFragment extends UriFragment {
    private ConversationInfo conversation;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (conversation != null && !text.isEmpty() && RongIM.getInstance() != null) {
                    RongIM.getInstance().getRongIMClient().sendMessage(conversation.getConversationType(),
                            conversation.getTargetId(), TextMessage.obtain(text), null, null, null);
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        return bar;
    }

    @Override
    protected void initFragment(Uri uri) {
        conversation = conversationOf(uri);
        if (conversation != null && RongContext.getInstance() != null) {
            input.setText(RongContext.getInstance().getDraft(key()));
        }
    }

    @Override
    public void onPause() {
        if (conversation != null && RongContext.getInstance() != null) {
            RongContext.getInstance().saveDraft(key(), input.getText().toString().trim());
        }
        super.onPause();
    }

    private ConversationKey key() {
        return ConversationKey.obtain(conversation.getTargetId(), conversation.getConversationType());
    }
}
