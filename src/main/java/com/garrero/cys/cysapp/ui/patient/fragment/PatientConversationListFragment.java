/*
 * Hosts the IM conversation list declared in the layout as a child fragment and points it at a
 * conversation-list URI. initView finds the child by id, and setConversationUri builds the URI and
 * passes it to the child. setConversationUri has to be called after initView, and it does nothing
 * while no activity is attached.
 */
package com.garrero.cys.cysapp.ui.patient.fragment;

import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.ui.consultation.im.fragment.PatientConversationListUIFragment;

import io.rong.imlib.model.Conversation;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.rong_myconversation_list)
public class PatientConversationListFragment extends BaseFragment {

    private PatientConversationListUIFragment conversationList;

    private FragmentManager fragmentManager;
    private Uri conversationUri;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        conversationList = (PatientConversationListUIFragment) getChildFragmentManager().findFragmentById(R.id.conversationlist);

        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    public void setConversationUri() {
        if (getActivity() != null) {
            conversationUri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false").build();
            conversationList.setUri(conversationUri);
        }
    }

}
