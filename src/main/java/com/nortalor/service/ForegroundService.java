/*
 * Keeps the app's process running in the background as a foreground service: onCreate shows a
 * low-importance ongoing notification and sets the static flag, onDestroy clears the flag and
 * removes the notification, and START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.nortalor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.eslink.NewOutworkCloud.R;

/**
 * 前台服务：保持应用在后台运行
 */
public class ForegroundService extends Service {
    /**
     * True only between onCreate and onDestroy in this process; a new process starts with it
     * false.
     */
    public static boolean foregroundServiceIsRunning = false;
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "foreground_service";

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        // From Android O a notification must name a channel, so the channel is created first;
        // creating it again with the same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(R.mipmap.notify_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在运行中...")
                .build();
        // Must come soon after the service starts, or on newer Android versions the system stops
        // the app.
        startForeground(NOTIFICATION_ID, notification);
        foregroundServiceIsRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        foregroundServiceIsRunning = false;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
