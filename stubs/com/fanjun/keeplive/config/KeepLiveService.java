// Stand-in for the keeplive library (com.fanjun.keeplive, not served): the work kept alive.
package com.fanjun.keeplive.config;

public interface KeepLiveService {
    void onWorking();

    void onStop();
}
