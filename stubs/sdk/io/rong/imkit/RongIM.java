package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the RongCloud IMKit entry point: init, connect with the token the app server gave
 * (see ChatServer), the client, starting a chat screen by the
 * rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=.. intent, the user and group
 * caches with their providers, the conversation list providers, logout and disconnect.
 */
public class RongIM {
    private static RongIM instance;
    private final RongIMClientWrapper client = new RongIMClientWrapper();

    /** Starts the client of a new app process: empty caches, not connected. */
    public static void init(Context context) {
        // Reads no app key, whereas RongCloud's init takes it from the manifest.
        RongContext.init(context);
        RongIMClientWrapper.reset();
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** Connects as the user the token belongs to: onSuccess gets the user id, an unknown token onTokenIncorrect. */
    public static void connect(String token, RongIMClient.ConnectCallback<String> callback) {
        // The token is looked up locally and the callback never gets onError, whereas RongCloud
        // checks the token on its server and reports network failures through onError.
        RongIMClientWrapper.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider) {
        RongContext.getInstance().userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider) {
        RongContext.getInstance().groupInfoProvider = provider;
    }

    /** The provider draws the conversation list rows of the type its ConversationProviderTag names. */
    public static void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ConversationProviderTag");
        }
        RongContext.getInstance().templates.put(tag.conversationType(), provider);
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        context.startActivity(conversationIntent(context, type, targetId, title));
    }

    static Intent conversationIntent(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().users.put(userInfo.getUserId(), userInfo);
        RongContext.getEventBus().post(new Event.ConversationChangedEvent());
    }

    public void refreshGroupInfoCache(Group group) {
        RongContext.getInstance().groups.put(group.getId(), group);
        RongContext.getEventBus().post(new Event.ConversationChangedEvent());
    }

    /** Disconnects and forgets the user and group caches of the user who logs out. */
    public void logout() {
        RongIMClientWrapper.disconnect();
        RongContext.getInstance().users.clear();
        RongContext.getInstance().groups.clear();
    }

    /** Disconnects; messages delivered meanwhile wait on the server for the next connect. */
    public void disconnect() {
        RongIMClientWrapper.disconnect();
    }

    /**
     * Both interfaces are empty, whereas RongCloud's declare the methods that start a location
     * pick and return its result.
     */
    public interface LocationProvider {
        interface LocationCallback {
        }
    }

    /** Gives a user's name and portrait, or null while it loads them (then calls refreshUserInfoCache). */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
