package io.rong.imkit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import io.rong.imlib.model.Message;

import java.util.Calendar;

/**
 * Stand-in for the RongCloud IMKit notification manager: a message delivered to a conversation that
 * is not open raises a status bar notification that opens the conversation, except during the
 * quiet hours; onRemoveNotification clears it.
 */
public class RongNotificationManager {
    private static final RongNotificationManager instance = new RongNotificationManager();
    private static final int NOTIFICATION_ID = 0x52c;
    private int quietStart = -1;
    private int quietSpan;

    public static RongNotificationManager getInstance() {
        return instance;
    }

    /** startTime "HH:mm:ss" and a span of 1 to 1439 minutes; a null startTime removes the quiet hours. */
    synchronized boolean setQuietHours(String startTime, int spanMinutes) {
        if (startTime == null) {
            quietStart = -1;
            return true;
        }
        String[] parts = startTime.split(":");
        try {
            int start = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
            if (parts.length != 3 || start < 0 || start >= 24 * 60 || spanMinutes < 1 || spanMinutes >= 24 * 60) {
                return false;
            }
            quietStart = start;
            quietSpan = spanMinutes;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    synchronized boolean isQuiet() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return quietStart >= 0 && (minute - quietStart + 24 * 60) % (24 * 60) < quietSpan;
    }

    void notify(Message message) {
        Context context = RongContext.getInstance();
        if (context == null || message.getContent().getSummary() == null || isQuiet()) {
            return;
        }
        String title = RongContext.getInstance().getConversationTemplate(message.getConversationType().getName())
                .getTitle(message.getTargetId());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("rc_message", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "rc_message");
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent open = PendingIntent.getActivity(context, 0,
                RongIM.conversationIntent(context, message.getConversationType(), message.getTargetId(), title),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title)
                .setContentText(message.getContent().getSummary()).setContentIntent(open).setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void onRemoveNotification() {
        Context context = RongContext.getInstance();
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }
}
