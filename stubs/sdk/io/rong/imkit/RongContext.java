package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.DefaultConversationProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the RongCloud IMKit context (the application context once RongIM.init ran): the
 * user and group caches with their providers, the conversation list providers and gather states,
 * drafts, the conversations open on screen, a background executor, and the bus on which the IM
 * fragments hear of sent and received messages.
 */
public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private static final EventBus bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    final Map<String, Group> groups = new ConcurrentHashMap<>();
    final Map<String, IContainerItemProvider.ConversationProvider> templates = new ConcurrentHashMap<>();
    RongIM.UserInfoProvider userInfoProvider;
    RongIM.GroupInfoProvider groupInfoProvider;
    private final Map<String, Boolean> gatherStates = new ConcurrentHashMap<>();
    private final Map<String, String> drafts = new ConcurrentHashMap<>();
    private final Set<String> open = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RongContext getInstance() {
        return instance;
    }

    public static EventBus getEventBus() {
        return bus;
    }

    public Map<String, UserInfo> getUserInfoCache() {
        return users;
    }

    /** The cached user, else what the user info provider gives (it may load it later and refresh the cache). */
    public UserInfo getUserInfoFromCache(String userId) {
        UserInfo info = userId == null ? null : users.get(userId);
        if (info == null && userId != null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                users.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfoFromCache(String groupId) {
        Group info = groupId == null ? null : groups.get(groupId);
        if (info == null && groupId != null && groupInfoProvider != null) {
            info = groupInfoProvider.getGroupInfo(groupId);
            if (info != null) {
                groups.put(groupId, info);
            }
        }
        return info;
    }

    public IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationType) {
        IContainerItemProvider.ConversationProvider provider = templates.get(conversationType);
        if (provider == null) {
            provider = new DefaultConversationProvider(conversationType);
            templates.put(conversationType, provider);
        }
        return provider;
    }

    public ConversationProviderTag getConversationProviderTag(String conversationType) {
        return getConversationTemplate(conversationType).getClass().getAnnotation(ConversationProviderTag.class);
    }

    public boolean getConversationGatherState(String conversationType) {
        return Boolean.TRUE.equals(gatherStates.get(conversationType));
    }

    public void setConversationGatherState(String conversationType, boolean gathered) {
        gatherStates.put(conversationType, gathered);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        return type.getAnnotation(ProviderTag.class);
    }

    /** No conversation can be muted by itself here: quiet hours (RongNotificationManager) are the only silence. */
    public Conversation.ConversationNotificationStatus getConversationNotifyStatusFromCache(ConversationKey key) {
        // Always NOTIFY, whereas RongCloud returns the status set for each conversation with
        // setConversationNotificationStatus.
        return Conversation.ConversationNotificationStatus.NOTIFY;
    }

    public String getDraft(ConversationKey key) {
        return drafts.get(key.getKey());
    }

    /**
     * Drafts live only in this map and vanish with the process, whereas RongCloud saves them in
     * its local database.
     */
    public void saveDraft(ConversationKey key, String draft) {
        if (draft == null || draft.isEmpty()) {
            drafts.remove(key.getKey());
        } else {
            drafts.put(key.getKey(), draft);
        }
    }

    /** A conversation open on screen: messages delivered to it count as read and raise no notification. */
    public void registerConversationInfo(ConversationInfo info) {
        if (info != null) {
            open.add(ConversationKey.obtain(info.getTargetId(), info.getConversationType()).getKey());
        }
    }

    public void unregisterConversationInfo(ConversationInfo info) {
        if (info != null) {
            open.remove(ConversationKey.obtain(info.getTargetId(), info.getConversationType()).getKey());
        }
    }

    boolean isOpen(Conversation.ConversationType type, String targetId) {
        return open.contains(ConversationKey.obtain(targetId, type).getKey());
    }

    public void executorBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
