// Stand-in for the ULSee action-liveness SDK (a vendor SDK, not served). Its key check is a licence check:
// it stays in force, and this stand-in always refuses.
package com.ulsee.sdk.actionlive;

import android.app.Activity;

public class ULSeeActionLiveManager {

    public ULSeeActionLiveManager(Activity activity) {
    }

    /** The licence check with the key id and secret: always refused. */
    public boolean a(String keyId, String secret) {
        return false;
    }
}
