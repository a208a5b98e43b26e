package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.model.ConversationInfo;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * Stand-in for the RongCloud IMKit UriFragment: a fragment driven by a rong:// URI. The URI set
 * before the view exists (else the activity's intent data) is applied once the view is created; a
 * URI set later is applied at once.
 */
public abstract class UriFragment extends Fragment {
    private Uri uri;
    private Handler handler;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        if (getView() != null) {
            initFragment(uri);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (uri == null && getActivity() != null) {
            uri = getActivity().getIntent().getData();
        }
        initFragment(uri);
    }

    protected Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** The conversation of a rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=.. URI, or null. */
    static ConversationInfo conversationOf(Uri uri) {
        if (uri == null || uri.getQueryParameter("targetId") == null) {
            return null;
        }
        return ConversationInfo.obtain(Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US)),
                uri.getQueryParameter("targetId"));
    }

    protected abstract void initFragment(Uri uri);

    public boolean onBackPressed() {
        return false;
    }
}
