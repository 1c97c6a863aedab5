/*
 * Turns a license check result into LicenseManager's free-mode setting, and every outcome ends by
 * calling reset. allow turns limited mode off and an application error changes nothing. A refusal
 * turns limited mode on only after a one-day grace period, counted from the first refusal time
 * stored in the License preferences.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.SharedPreferences;

import com.android.vending.licensing.LicenseCheckerCallback;

final class LicenseCallback implements LicenseCheckerCallback {
    private LicenseManager activity;

    LicenseCallback(LicenseManager licenseManager) {
        this(licenseManager, (byte) 0);
    }

    private LicenseCallback(LicenseManager licenseManager, byte b) {
        this.activity = licenseManager;
    }

    @Override
    public final void allow() {
        LicenseManager.enabled = false;
        LicenseManager.setFreeMode(false);
        this.activity.reset();
    }

    @Override
    public final void applicationError(ApplicationErrorCode error) {
        String.format("%1$s", error);
        this.activity.reset();
    }

    // A failed check only takes effect once a day has passed since the first recorded check
    @Override
    public final void dontAllow() {
        long firstCheckTime = this.activity.context.getSharedPreferences("License", 0).getLong("FirstLicenseCheckTime", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // 86,400,000 ms is 24 hours; e.g. a first refusal at time T stores T, one at T+2h does
        // nothing, and one at T+25h enables limited mode.
        if (firstCheckTime != 0 && currentTimeMillis - firstCheckTime >= 86400000) {
            LicenseManager.enabled = true;
            LicenseManager.setFreeMode(true);
            LicenseManager.showLimitedSettingsDaily(this.activity);
        } else if (firstCheckTime == 0 || currentTimeMillis < firstCheckTime) {
            SharedPreferences.Editor edit = this.activity.context.getSharedPreferences("License", 0).edit();
            edit.putLong("FirstLicenseCheckTime", currentTimeMillis);
            edit.commit();
        }
        this.activity.reset();
    }
}
