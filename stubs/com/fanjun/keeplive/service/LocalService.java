// Stand-in for the keeplive library (com.fanjun.keeplive, not served): the foreground keeper service.
package com.fanjun.keeplive.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;

public class LocalService extends Service {
    private static final String CHANNEL = "keeplive";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ForegroundNotification n = KeepLive.foregroundNotification;
        if (n != null) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, n.title, NotificationManager.IMPORTANCE_LOW));
            startForeground(13691, new Notification.Builder(this, CHANNEL).setContentTitle(n.title)
                    .setContentText(n.description).setSmallIcon(n.iconRes).build());
        }
        if (KeepLive.keepLiveService != null) {
            KeepLive.keepLiveService.onWorking();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (KeepLive.keepLiveService != null) {
            KeepLive.keepLiveService.onStop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
