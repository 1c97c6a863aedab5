package com.evtatro.anipet.aquarium.engine;

import android.content.SharedPreferences;

final class LicenseCallback implements com.android.vending.licensing.j {
    private LicenseManager activity;

    LicenseCallback(LicenseManager licenseManager) {
        this(licenseManager, (byte) 0);
    }

    private LicenseCallback(LicenseManager licenseManager, byte b) {
        this.activity = licenseManager;
    }

    @Override // com.android.vending.licensing.j
    public final void a() {
        LicenseManager.enabled = false;
        LicenseManager.setFreeMode(false);
        LicenseManager.access$000(this.activity);
    }

    @Override // com.android.vending.licensing.j
    public final void a(com.android.vending.licensing.r error) {
        String.format("%1$s", error);
        LicenseManager.access$000(this.activity);
    }

    // A failed check only takes effect once a day has passed since the first recorded check
    @Override // com.android.vending.licensing.j
    public final void b() {
        long firstCheckTime = this.activity.context.getSharedPreferences("License", 0).getLong("FirstLicenseCheckTime", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        if (firstCheckTime != 0 && currentTimeMillis - firstCheckTime >= 86400000) {
            LicenseManager.enabled = true;
            LicenseManager.setFreeMode(true);
            LicenseManager.access$400(this.activity);
        } else if (firstCheckTime == 0 || currentTimeMillis < firstCheckTime) {
            SharedPreferences.Editor edit = this.activity.context.getSharedPreferences("License", 0).edit();
            edit.putLong("FirstLicenseCheckTime", currentTimeMillis);
            edit.commit();
        }
        LicenseManager.access$000(this.activity);
    }
}
