/*
 * Crash handler for uncaught exceptions, kept as a lazily created singleton. When a thread dies,
 * uncaughtException gathers the version name, the Build fields and the stack trace text. It then
 * reports the throwable through MobclickAgent using the context given to setContext, and exits the
 * app through ActivityStack with the xUtils application context. setContext has to be called
 * before any crash for the report to get a context.
 */
package com.garrero.cys.cysapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.xutils.x;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private  Context context;
    private static CrashHandler instance;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private CrashHandler()
    {

    }
    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static CrashHandler getInstance() {
            if (instance == null)
            {
                 synchronized (CrashHandler.class)
                 {
                     if (instance == null)
                     {
                         instance = new CrashHandler();
                     }
                 }
            }
            return instance;

    }
    public void setContext(Context context)
    {
        this.context = context;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        getVersionName();
        getDeviceInfo();
        stackTraceToString(throwable);
        MobclickAgent.reportError(context, throwable);
        ActivityStack.getInstance().exitApp(x.app().getApplicationContext());
    }


    // 把错误的堆栈信息 获取出来
    private String stackTraceToString(Throwable throwable) {

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        throwable.printStackTrace(printWriter);
        printWriter.close();

        return stringWriter.toString();// 错误的堆栈信息
    }
    /**
     * Reads every field declared on Build by reflection and writes one name=value line per field;
     * if any field throws, the lines gathered before it are still returned.
     */
    private String getDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        try {
            // 利用反射获取 Build 的所有属性
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();// 属性名
                Object value = field.get(null);// 属性值
                sb.append(name + "=" + value.toString());
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
    private String getVersionName() {
        String versionName;
        try {
            // A null context makes this call throw, and the catch turns that into the fallback
            // version text.
            PackageManager pm = context.getPackageManager();
            // 参1:包名, 参2:获取额外的信息 Signature证书信息
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // 获取版本号:
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "版本号未知";
        }
        return versionName;
    }
}
