// Stand-in for the versionchecklib library (com.allenliu.versionchecklib, not served): a forced update was refused.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
