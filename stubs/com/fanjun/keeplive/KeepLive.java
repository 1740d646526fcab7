// Stand-in for the keeplive library (com.fanjun.keeplive, not served): startWork runs a foreground keeper
// service (service.LocalService) with the given notification, which calls onWorking, and onStop when it ends.
package com.fanjun.keeplive;

import android.app.Application;
import android.content.Intent;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;
import com.fanjun.keeplive.service.LocalService;

public final class KeepLive {
    public enum RunMode {
        ENERGY
    }

    public static ForegroundNotification foregroundNotification;
    public static KeepLiveService keepLiveService;

    private KeepLive() {
    }

    public static void startWork(Application application, RunMode runMode, ForegroundNotification notification,
                                 KeepLiveService service) {
        foregroundNotification = notification;
        keepLiveService = service;
        application.startForegroundService(new Intent(application, LocalService.class));
    }
}
