package com.garrero.cys.cysapp.app;

import com.garrero.cys.cysapp.data.ConversationInfo2;
import com.garrero.cys.cysapp.data.ImUserInfo;

/**
 *该类是应用管理
 */

public class AppManager {

    private AppManager() {
    }

    /**
     * The instance is created on the first getInstance call. Class initialisation guarantees
     * exactly one instance.
     */
    private static class SingletonHolder {
        private static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Static rather than per-instance, so it can be read or replaced without getInstance. It is
     * null until set.
     */
    private static ImUserInfo dataCache;

    public static ImUserInfo getDataCache() {
        return dataCache;
    }

    public static void setDataCache(ImUserInfo value) {
        dataCache = value;
    }
    private static ConversationInfo2 otherCache;

    public static ConversationInfo2 getOtherCache() {
        return otherCache;
    }

    public static void setOtherCache(ConversationInfo2 value) {
        otherCache = value;
    }
}
