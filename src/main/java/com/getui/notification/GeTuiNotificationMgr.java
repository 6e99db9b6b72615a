/*
 * Turns each pushed message into a notification; tapping it reopens MainActivity with the message
 * attached as an extra, and the message is then passed to the JavaScript module. init must run,
 * with a context, before any push arrives or any other method reaches the notification manager.
 * The activity callbacks park an opened message, and setModule drains it when the module is built.
 * Whichever of the two comes second triggers the hand-over, so the message gets through whether
 * the app was cold or already running.
 */
package com.getui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.push.client.PushClient;
import com.velretor.MainActivity;
import com.velretor.R;

/**
 * Shows pushed messages as notifications and hands the one the user opens to JavaScript.
 */
public class GeTuiNotificationMgr {
    static final String EXTRA_MESSAGE = "getui_message";
    private static final String CHANNEL_ID = "push";
    /**
     * One shared instance; the activity, the module and the push client all reach the same state
     * through getInstance.
     */
    private static final GeTuiNotificationMgr INSTANCE = new GeTuiNotificationMgr();

    private Context context;
    /**
     * Counts the notifications posted since the process started; it is both the notification id
     * and the PendingIntent request code.
     */
    private int notificationId;
    private GeTuiNotificationModule module;
    /** An opened message waits here until the module is there to hand it to JavaScript. */
    private String openedMessage;

    public static GeTuiNotificationMgr getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
        // The channel must exist before anything is posted under CHANNEL_ID, so it is created
        // before the push client can deliver a message.
        getNotificationManager().createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        PushClient.start(this.context, this::showNotification);
    }

    private void showNotification(String message) {
        Intent intent = new Intent(context, MainActivity.class).putExtra(EXTRA_MESSAGE, message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pre-increment gives 1, 2, 3 and so on. Each notification gets its own request code, so
        // FLAG_UPDATE_CURRENT cannot overwrite an earlier notification's message extra with a
        // newer one.
        int id = ++notificationId;
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        getNotificationManager().notify(id, notification);
    }

    public void onCreate(Intent intent) {
        onNewIntent(intent);
    }

    public void onNewIntent(Intent intent) {
        // A null intent, or a launch without the extra, leaves any message that is already waiting
        // untouched.
        String message = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
        if (message != null) {
            openedMessage = message;
            handOver();
        }
    }

    void setModule(GeTuiNotificationModule module) {
        this.module = module;
        handOver();
    }

    private void handOver() {
        if (module != null && openedMessage != null) {
            module.sendOpened(openedMessage);
            // Clearing after sending means one opened notification reaches JavaScript once, even
            // if setModule runs again later.
            openedMessage = null;
        }
    }

    /**
     * cancelAll removes every notification this app has posted.
     */
    public void clearBadge() {
        getNotificationManager().cancelAll();
    }

    /** The module lives as long as React Native's context; only the screen's message is dropped. */
    public void onDestroy() {
        openedMessage = null;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
