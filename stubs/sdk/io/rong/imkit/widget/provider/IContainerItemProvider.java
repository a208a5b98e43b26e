package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the RongCloud IMKit item provider: makes and binds the view of one list item.
 */
public interface IContainerItemProvider<T extends Parcelable> {

    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data);

    /** Draws a conversation list row and names the title and portrait of a conversation target. */
    interface ConversationProvider<T extends Parcelable> extends IContainerItemProvider<T> {

        String getTitle(String targetId);

        Uri getPortraitUri(String targetId);
    }
}
