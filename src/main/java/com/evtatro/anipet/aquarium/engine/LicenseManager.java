/*
 * Runs a license check through the licensing library and caps the active fish count when the app
 * is in free mode. The constructor stores the context and application and prepares a Handler with
 * a PeriodicCheck task, which scheduleCheck posts. checkLicense builds a LicenseChecker once and
 * lets only one check run at a time, guarded by the checking flag. release and reset clear that
 * flag.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

public final class LicenseManager {
  static boolean enabled = false;

  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * true sets the shared static aniPetFish.activeCount to 2, and false sets it to 15.
   */
  static void setFreeMode(boolean mode) {
    if (mode) {
      aniPetFish.activeCount = 2;
    } else {
      aniPetFish.activeCount = 15;
    }

  }

  // Switches to free mode and opens the limited settings screen, at most once per day.
  static void showLimitedSettingsDaily(LicenseManager manager) {
    long now = System.currentTimeMillis();
    // 86400000 ms = one day
    if (manager.lastCheckTime > now) {
      manager.lastCheckTime = now - 86400000L;
    }
    // For example, with a last time of 0 and now at 90,000,000, the difference is at least
    // 86,400,000, so free mode starts.
    if (now - manager.lastCheckTime >= 86400000L) {
      setFreeMode(true);
      Intent intent = new Intent(manager.context, LimitedSettings.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (manager.application != null) {
        manager.application.startActivity(intent);
      }
      // The timestamp moves only when the screen is shown.
      manager.lastCheckTime = System.currentTimeMillis();
    }
  }

  public LicenseManager(Context context, Application app) {
    this.context = context;
    this.application = app;

    handler = new Handler();
    checkTask = new PeriodicCheck(this);

  }

  Context context = null;
  Application application = null;
  private Handler handler = null;
  private Runnable checkTask = null;

  public void scheduleCheck() {
    if (handler != null) {
      // The Handler posts to the looper of the thread that built this manager.
      handler.post(checkTask);

    }
  }

  long lastCheckTime = 0;

  private LicenseChecker licenseChecker = null;
  private LicenseCheckerCallback callback = null;

  boolean checking = false;

  public boolean checkLicense(LicenseCheckerCallback callback) {
    boolean started = false;
    // The checker is built once and reused until release clears it.
    if (this.licenseChecker == null) {
      String deviceId =
              android.provider.Settings.Secure.getString(context.getContentResolver(),
                      android.provider.Settings.Secure.ANDROID_ID);
      this.callback = callback;
      if (this.callback == null) {
        this.callback = new LicenseCallback(this);
      }
      release();

      // Obfuscator salt (placeholder)
      byte[] salt = new byte[20];
      // License public key, XOR-encoded with 0x55 (placeholder)
      byte[] encodedText = new byte[392];
      // Each byte is XORed with 0x55 before the bytes become the key string.
      for (int i = 0; i < encodedText.length; ++i) {
        encodedText[i] ^= 0x55;
      }
      String sk = new String(encodedText);
      licenseChecker =
              new LicenseChecker(context, new ServerManagedPolicy(context, new AESObfuscator(
                      salt,
                      context.getPackageName(), deviceId)), sk);
    }
    // While a check is running this returns false; the flag stays set until reset or release.
    if (this.licenseChecker != null && !this.checking) {
      this.checking = true;

      licenseChecker.checkAccess(this.callback);
      started = true;

    }
    return started;

  }

  public void release() {
    if (licenseChecker != null) {
      licenseChecker.onDestroy();
      // Clearing the field makes the next checkLicense build a new checker.
      licenseChecker = null;
      checking = false;

    }
  }

  public void reset() {
    checking = false;
  }
}
