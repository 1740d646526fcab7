// Stand-in for the keeplive library (com.fanjun.keeplive, not served): one of its keeper services, which this
// stand-in does not run (LocalService keeps the app alive); the app only stops it.
package com.fanjun.keeplive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JobHandlerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
