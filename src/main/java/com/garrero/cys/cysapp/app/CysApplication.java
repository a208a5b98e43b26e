/*
 * Application class that sets up logging, analytics, crash handling, WeChat keys, image options,
 * storage folders, xUtils and, only in the main or push process, the RongIM client. It also holds
 * session state in public static fields, such as the user token and password, doctor info, team
 * and contact lists, and a lazily created map of last request times, which any screen can read or
 * replace.
 */
package com.garrero.cys.cysapp.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.garrero.cys.cysapp.BuildConfig;
import com.garrero.cys.cysapp.common.Constants;
import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UserInfoEntity;
import com.garrero.cys.cysapp.model.bean.team.entity.DoctorTeamInfor;
import com.garrero.cys.cysapp.model.bean.team.response.TeamInvitationListItem;
import com.garrero.cys.cysapp.ui.other.contacts.bean.OneContact;
import com.garrero.cys.cysapp.utils.CrashHandler;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;
import com.garrero.cys.cysapp.utils.Logger;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.xutils.x;

/**
 * <p> 自定义 Application</p>
 */
public class CysApplication extends Application {

    public static int screenWidth;

    public static int screenHeight;

    public static int density;

    public static String userToken;
    public static String userPassword;

    public static RongIM.LocationProvider.LocationCallback locationCallback;

    public static List<TeamInvitationListItem> teamInvitations = new ArrayList<>();
    public static List<DoctorTeamInfor> doctorTeams = new ArrayList<>();

    /**
     * A plain HashMap with no locking, unlike the concurrent map of request times.
     */
    public static Map<String, Integer> doctorStatusMap = new HashMap<>();

    public static ArrayList<OneContact> contacts = new ArrayList<>();

    private static UserInfoEntity.DoctorInfoEntity doctorInfo = null;

    public static UserInfoEntity.DoctorInfoEntity getDoctorInfo() {
        return doctorInfo;
    }

    public static void setDoctorInfo(UserInfoEntity.DoctorInfoEntity doctorInfo) {
        CysApplication.doctorInfo = doctorInfo;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String userToken) {
        CysApplication.userToken = userToken;
    }

    public static String getUserPassword() {
        return userPassword;
    }

    public static void setUserPassword(String userPassword) {
        CysApplication.userPassword = userPassword;
    }

    /**
     * Volatile so the double-checked locking in getLastRequestTimes publishes a fully built map to
     * other threads.
     */
    private static volatile ConcurrentMap<String, Long> lastRequestTimes;

    public static ConcurrentMap<String, Long> getLastRequestTimes() {
        // The first check skips the lock once the map exists; the second, inside the lock, stops
        // two threads that both saw null from each making a map.
        if (lastRequestTimes == null) {
            synchronized (CysApplication.class) {
                if (lastRequestTimes == null) {
                    lastRequestTimes = new ConcurrentHashMap<>();
                }
            }
        }
        return lastRequestTimes;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // DEBUG is false in this release build, so Logger, Umeng and xUtils all get false for
        // their debug flag.
        Logger.setup(BuildConfig.DEBUG, Constants.Timing.APP_TAG);
        MobclickAgent.setDebugMode(BuildConfig.DEBUG);
        AnalyticsConfig.enableEncrypt(true);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.setContext(getApplicationContext());
        // The crash handler gets the application context first, then becomes the default handler
        // for uncaught exceptions on threads without their own.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        PlatformConfig.setWeixin(Constants.ThirdPartyKeys.WX_APP_ID, Constants.ThirdPartyKeys.WX_APP_SECRET);
        //ImageOptions初始化
        ImageOptionsCache.getInstance().initOptions();
        createAppDirs();
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
        // Android runs onCreate once in each process of the app; RongIM is initialized only when
        // this process is the main one, named after the package, or the io.rong.push one. If
        // getProcessName finds no match it returns null and both equals checks are false.
        if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext())) || "io.rong.push".equals(getProcessName(getApplicationContext()))) {
            RongIM.init(this);
        }
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the one whose pid equals this process's pid; without a
        // match the result stays null.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // from then on.
        MultiDex.install(this);
    }

    /**
     * 创建存储路径
     */
    public void createAppDirs() {
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CYS");
        File appImgDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CYS/IMG");
        // mkdirs also creates missing parent folders; each check avoids the call when the folder
        // already exists.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        if (!appImgDir.exists()) {
            appImgDir.mkdirs();
        }
    }
}
