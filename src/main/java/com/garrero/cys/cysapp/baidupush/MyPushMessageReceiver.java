/*
 * Handles push SDK callbacks and turns them into preference writes, EventBus events and activity
 * launches. A successful bind stores the channel id through CysPreferences. When a notification
 * arrives, its custom content JSON is parsed into MsgTypeBean, and an audit-pass type posts an
 * AuditPassedEvent. When a notification is clicked, the same parse picks one target activity by
 * msg_type, but only while a non-empty token is stored. Every unbind callback appends a
 * timestamped line to the static PushLog.logString and then opens MainFragmentActivity. The tag
 * callbacks and onMessage only build description strings.
 */
package com.garrero.cys.cysapp.baidupush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.garrero.cys.cysapp.event.MixedEvents;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.bean.baidupush.MsgTypeBean;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.center.activity.UpdateUserMessageWebActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.AvailableTimeRemindWebActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.MeetConsulationWebActivity;
import com.garrero.cys.cysapp.ui.order.activity.ImgTextConsultationActivity;
import com.garrero.cys.cysapp.ui.order.activity.MonthConsultationActivity;
import com.garrero.cys.cysapp.ui.order.activity.PhoneConsultationActivity;
import com.garrero.cys.cysapp.ui.welcome.WelcomeActivity;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * push消息处理receiver。
 * onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调；
 * onUnbind是stopWork接口的返回值回调
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();


    /**
     * 调用PushManager.startWork后，绑定请求的结果通过onBind返回。
     * 绑定成功时保存channel id。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // The whole callback is logged whatever errorCode is, so failed binds are still recorded.
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Logger.infoWithTag(TAG, responseString);

        // Only errorCode 0 writes the channel id, so a failed bind leaves any earlier stored id in
        // place.
        if (errorCode == 0) {
            // 绑定成功
            Logger.infoWithTag(TAG, "绑定成功");
            CysPreferences.setChannelId(channelId);


        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;

    }

    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {

        //开始记录
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Logger.infoWithTag(TAG, notifyString);
        Logger.infoWithTag(TAG,customContentString);
        // TextUtils.isEmpty treats null and "" alike, so a notification without custom content
        // launches nothing.
        if (!TextUtils.isEmpty(customContentString)) {
            // Gson maps the JSON field onto MsgTypeBean; text that is not valid JSON makes
            // fromJson throw, and nothing in this method catches it.
            MsgTypeBean msgTypeBean = new Gson().fromJson(customContentString, MsgTypeBean.class);

           String mToken = CysPreferences.getToken();
            // Every dispatch branch below is skipped when the stored token equals the empty
            // string.
            if (!("".equals(mToken))) {
                // The branches are separate ifs rather than else-ifs, but each compares the one
                // msg_type value against a different constant, so at most one activity is started
                // per click.
                if ("NOTIF_TYPE_DOCTOR_AUDIT_PASS".equals(msgTypeBean.getMsg_type())) {
                    Intent i = new Intent();
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Activity top=null;
                    // Any exception from the stack lookup is printed and leaves top null, which is
                    // handled the same way as an empty stack.
                    try {
                        top= ActivityStack.getInstance().currentActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With no tracked activity the click opens WelcomeActivity; otherwise it goes
                    // straight to MainFragmentActivity.
                    if (top==null){
                        i.setClass(context.getApplicationContext(), WelcomeActivity.class);
                    }else {
                        i.setClass(context.getApplicationContext(), MainFragmentActivity.class);
                    }
                    context.getApplicationContext().startActivity(i);

                }
                if ("NOTIF_TYPE_DOCTOR_AUDIT_FAIL".equals(msgTypeBean.getMsg_type())) {

                    Intent i = new Intent();
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The page address comes from DoctorUrls, which is built from the receiver's
                    // context.
                    i.putExtra("URL", DoctorUrls.getInstance(context).getUploadPageUrl());
                    i.putExtra("TITLE", "身份认证");
                    i.setClass(context.getApplicationContext(), UpdateUserMessageWebActivity.class);
                    Activity top=null;
                    try {
                        top= ActivityStack.getInstance().currentActivity();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The "baidupush" extra is added only when no activity is tracked, so the
                    // target activity can tell those launches apart from ones made while the app
                    // already had an activity open.
                    if (top==null){
                        i.putExtra("baidupush",10002);
                    }

                    context.getApplicationContext().startActivity(i);
                }
                if ("NOTIF_TYPE_DOCTOR_OFFLINE_ORDER_SUCCEED".equals(msgTypeBean.getMsg_type())) {
                    Intent i = new Intent();
                    i.setClass(context.getApplicationContext(), MeetConsulationWebActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("TITLE", "医生出诊安排");
                    Activity top=null;
                    try {
                        top= ActivityStack.getInstance().currentActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (top==null){
                        i.putExtra("baidupush",10003);
                    }
                    // The token is read again here because the URL needs it, not just the
                    // non-empty check above.
                    String token = CysPreferences.getToken();
                    try {
                        // The token is URL-encoded before it is appended, so a token "a b" becomes
                        // "a+b" in orderListUrl + "a+b" + "&status=1". startActivity is inside the
                        // try, so an encoding failure would skip the launch, but Java always
                        // supports UTF-8.
                        i.putExtra("URL", DoctorUrls.orderListUrl + URLEncoder.encode(token, "utf-8") + "&status=1");
                        context.getApplicationContext().startActivity(i);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if ("NOTIF_TYPE_DOCTOR_IM_ORDER_SUCCEED".equals(msgTypeBean.getMsg_type())) {
                    Intent i = new Intent();
                    // Each order type sends its own DO_WHAT code to its own consultation activity;
                    // the codes are passed through unchanged.
                    i.putExtra("DO_WHAT", 6100);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClass(context.getApplicationContext(), ImgTextConsultationActivity.class);
                    Activity top=null;
                    try {
                        top= ActivityStack.getInstance().currentActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (top==null){
                        i.putExtra("baidupush",10004);
                    }

                    context.getApplicationContext().startActivity(i);
                }
                if ("NOTIF_TYPE_DOCTOR_PHONE_ORDER_SUCCEED".equals(msgTypeBean.getMsg_type())) {
                    Intent i = new Intent();
                    i.putExtra("DO_WHAT", 6000);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClass(context.getApplicationContext(), PhoneConsultationActivity.class);
                    Activity top=null;
                    try {
                        top= ActivityStack.getInstance().currentActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (top==null){
                        i.putExtra("baidupush",10005);
                    }
                    context.getApplicationContext().startActivity(i);
                }


                if ("NOTIF_TYPE_DOCTOR_MONTHLY_ORDER_SUCCEED".equals(msgTypeBean.getMsg_type())) {
                    Intent i = new Intent();
                    i.putExtra("DO_WHAT", 6200);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClass(context.getApplicationContext(), MonthConsultationActivity.class);
                    Activity top=null;
                    try {
                        top= ActivityStack.getInstance().currentActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (top==null){
                        i.putExtra("baidupush",10006);
                    }

                    context.getApplicationContext().startActivity(i);
                }

                // This branch sends both a DO_WHAT code and a web page URL, unlike the order
                // branches above.
                if ("NOTIF_TYPE_DOCTOR_SET_AVAILABLE_TIME_REMIND".equals(msgTypeBean.getMsg_type())) {
                    Intent i = new Intent();
                    i.setClass(context.getApplicationContext(), AvailableTimeRemindWebActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("DO_WHAT", 4005);
                    i.putExtra("TITLE", "医生出诊安排");

                    Activity top=null;
                    try {
                        top= ActivityStack.getInstance().currentActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (top==null){
                        i.putExtra("baidupush",10007);
                    }

                    String token = CysPreferences.getToken();
                    try {
                        // Unlike the order-list URL, nothing is appended after the encoded token
                        // here.
                        i.putExtra("URL", DoctorUrls.visitArrangeUrl + URLEncoder.encode(token,"utf-8"));
                        context.getApplicationContext().startActivity(i);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }

    /**
     * 接收通知到达的函数。审核通过时发送事件。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        // The && short-circuits, so Gson is only called when there is custom content. Unlike the
        // click handler, no token check is made before posting.
        if (!TextUtils.isEmpty(customContentString)
                && "NOTIF_TYPE_DOCTOR_AUDIT_PASS".equals(new Gson().fromJson(customContentString, MsgTypeBean.class).getMsg_type())) {
            // The event goes to the default EventBus instance, so any subscriber registered there
            // receives it.
            EventBus.getDefault().post(new MixedEvents.AuditPassedEvent());
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码
     * @param successTags 设置成功的tag
     * @param failTags   设置失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;

    }

    /**
     * delTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码
     * @param successTags 成功删除的tag
     * @param failTags   删除失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;

    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;

    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        // Success only adds a log line; the method carries on to the shared log-and-launch step
        // for every errorCode.
        if (errorCode == 0) {
            // 解绑定成功
            Logger.infoWithTag(TAG, "解绑成功");

        }
        // MainFragmentActivity is therefore opened after every unbind callback, whether or not
        // unbinding worked.
        logAndLaunchMain(context, responseString);

    }

    /**
     * Appends the response to the static PushLog.logString as a new line prefixed with the time,
     * then starts MainFragmentActivity in a new task. For example, an empty log plus "onUnbind
     * errorCode=0 requestId = r1" at 14:05:09 becomes "14-05-09: onUnbind errorCode=0 requestId =
     * r1".
     */
    private void logAndLaunchMain(Context context, String responseString) {

        // 记录log
        String logStr = ""
                + PushLog.logString;
        // The newline is only added between entries, so the first entry has no leading blank line.
        if (!logStr.equals("")) {
            logStr += "\n";
        }
        // The pattern uses hyphens and has no date part, so entries show only the time of day.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logStr += sDateFormat.format(new Date()) + ": ";
        logStr += responseString;

        // The grown string is written back to the shared static field, which is where later calls
        // read it from.
        PushLog.logString = logStr;

        // 启动
        Intent pushIntent = new Intent();
        pushIntent.setClass(context.getApplicationContext(), MainFragmentActivity.class);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.getApplicationContext().startActivity(pushIntent);
    }
}
