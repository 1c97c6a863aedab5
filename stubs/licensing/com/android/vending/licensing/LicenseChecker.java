/*
 * Stand-in for the licence library's checker and its licence server, which cannot be had here (see
 * README). It always refuses: every check is answered "not licensed", as a server's reply would
 * come back, on the main thread's Looper.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Policy and key are ignored.
     */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow();
            }
        });
    }

    public synchronized void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
