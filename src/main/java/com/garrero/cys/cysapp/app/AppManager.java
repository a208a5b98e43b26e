/*
 * Holds two process-wide cached values, an ImUserInfo and a TargetBean, in static fields with
 * plain static getters and setters, beside a lazily created singleton instance.
 */
package com.garrero.cys.cysapp.app;

import com.garrero.cys.cysapp.data.TargetBean;
import com.garrero.cys.cysapp.data.ImUserInfo;

/**
 *该类是应用管理
 */

public class AppManager {

    private AppManager() {
    }

    private static class SingletonHolder {
        private static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Static, so it is shared with no need for getInstance; it stays null until setDataCache is
     * first called.
     */
    private static ImUserInfo dataCache;

    public static ImUserInfo getDataCache() {
        return dataCache;
    }

    public static void setDataCache(ImUserInfo value) {
        dataCache = value;
    }
    private static TargetBean otherCache;

    public static TargetBean getOtherCache() {
        return otherCache;
    }

    public static void setOtherCache(TargetBean value) {
        otherCache = value;
    }
}
