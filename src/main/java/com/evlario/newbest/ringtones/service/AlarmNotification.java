package com.evlario.newbest.ringtones.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.StartActivity;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.Notify;

import java.util.Set;

/**
 * Posts the server's notifications and keeps the ids of those already opened.
 */
public class AlarmNotification {
    private static final String SENT_KEY = "notify_sent_ids";
    private static final String CHANNEL_ID = "notify";

    /**
     * Records the id as read, so the next fetch drops that notification.
     */
    public static void markSent(String id) {
        AppPrefs prefs = AppPrefs.getInstance();
        Set<String> sent = prefs.getStringSetOrEmpty(SENT_KEY);
        sent.add(id);
        prefs.putStringSet(SENT_KEY, sent);
    }

    /**
     * Fetches the notifications not read yet and posts each; does network work, so not on the
     * main thread.
     */
    static void checkNotifies(Context context, String source) {
        for (Notify notify : RingtoneApi.getNotifies(source, AppPrefs.getInstance().getStringSetOrEmpty(SENT_KEY))) {
            show(context, notify);
        }
    }

    /**
     * A tap opens StartActivity with the notify id and its search key or app.
     */
    private static void show(Context context, Notify notify) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("idLastSent", notify.getId());
        intent.putExtra("onSearchKey", notify.getKeyword());
        intent.putExtra("openApp", notify.getOpenApp());
        // One notification and one pending intent per notify id.
        int requestCode = notify.getId().hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.icon_notify)
                .setContentTitle(notify.getTitle())
                .setContentText(notify.getMessage())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(requestCode, builder.build());
    }
}
