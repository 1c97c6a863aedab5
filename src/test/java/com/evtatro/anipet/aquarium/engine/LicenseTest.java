/*
 * Tests the licence flow under Robolectric. Starting the wallpaper schedules a check, which is
 * refused in this environment. The FirstLicenseCheckTime stored in the License preferences decides
 * whether that refusal limits the app. LicenseManager keeps its enabled and free-mode flags as
 * static state, so each test resets them afterwards.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.widget.Button;

import com.evtatro.anipet.freshwater.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences license = app.getSharedPreferences("License", 0);
    private WallpaperService.Engine engine;

    @After
    public void fullMode() {
        // The engine is destroyed before the static flags are reset.
        if (engine != null) {
            engine.onDestroy();
        }
        LicenseManager.enabled = false;
        LicenseManager.setFreeMode(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        // Gives the class name of an explicit intent, otherwise its data, such as a store link, or
        // null when nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    // The wallpaper schedules the check when it starts; the stand-in server refuses.
    private AquariumScene startWallpaper() {
        engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
        idle();
        // The renderer field is read by reflection to reach the scene it draws.
        return ((BackgroundUtils) ReflectionHelpers.getField(engine, "renderer")).scene;
    }

    @Test
    public void aFirstRefusalOnlyRecordsTheTime() {
        startWallpaper();
        // A first refusal only stores a time: isEnabled stays false, all 15 fish stay active and
        // nothing opens.
        assertTrue(license.getLong("FirstLicenseCheckTime", 0L) > 0L);
        assertFalse(LicenseManager.isEnabled());
        assertEquals(15, aniPetFish.activeCount);
        assertNull(nextStarted());
    }

    @Test
    public void aRefusalADayAfterTheFirstCheckLimitsTheApp() {
        // A first check two days back makes this refusal limiting. findSlot fills slots 0 to 2,
        // and only 2 of those fish stay alive before LimitedSettings opens.
        license.edit().putLong("FirstLicenseCheckTime", System.currentTimeMillis() - 2 * DAY).commit();
        for (int i = 0; i < 3; i++) {
            FishKeeping.findSlot(app, 0);
        }
        AquariumScene scene = startWallpaper();
        assertTrue(LicenseManager.isEnabled());
        assertEquals(2, scene.fish.countAlive());
        assertEquals(LimitedSettings.class.getName(), nextStarted());

        // Opening the settings while limited starts LimitedSettings again and finishes the
        // settings screen.
        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        assertEquals(LimitedSettings.class.getName(), nextStarted());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void limitedSettingsCheckAndOpenTheStore() {
        LimitedSettings limited = Robolectric.buildActivity(LimitedSettings.class).setup().get();
        Button close = limited.findViewById(R.id.limited_settings_close);
        // On click the close button's label goes from check to checking. Once the queued check has
        // run it shows failed, and the screen stays open.
        assertEquals(app.getString(R.string.limited_settings_license_check), close.getText().toString());
        close.performClick();
        assertEquals(app.getString(R.string.limited_settings_license_checking), close.getText().toString());
        idle();
        assertEquals(app.getString(R.string.limited_settings_license_failed), close.getText().toString());
        assertFalse(limited.isFinishing());

        // Buy opens this package's store page and closes the screen; more apps opens a store
        // search and closes a fresh screen too.
        limited.findViewById(R.id.limited_settings_buy).performClick();
        assertEquals("market://details?id=com.evtatro.anipet.freshwater", nextStarted());
        assertTrue(limited.isFinishing());
        limited = Robolectric.buildActivity(LimitedSettings.class).setup().get();
        limited.findViewById(R.id.limited_settings_more_apps).performClick();
        assertTrue(nextStarted().startsWith("market://search"));
        assertTrue(limited.isFinishing());
    }

    @Test
    public void rules() {
        LicenseManager manager = new LicenseManager(app, app);
        // One check at a time.
        assertTrue(manager.checkLicense(null));
        // A second call while one check is running returns false. Once the looper has run the
        // first check, a new one may start.
        assertFalse(manager.checkLicense(null));
        idle();
        assertTrue(manager.checkLicense(null));
        idle();

        // A refusal within a day of the first check keeps the full app; a first check in the
        // future (the clock moved back) is recorded again.
        long hourAgo = System.currentTimeMillis() - DAY / 24;
        license.edit().putLong("FirstLicenseCheckTime", hourAgo).commit();
        new LicenseCallback(manager).dontAllow();
        assertFalse(LicenseManager.isEnabled());
        assertEquals(hourAgo, license.getLong("FirstLicenseCheckTime", 0L));
        license.edit().putLong("FirstLicenseCheckTime", System.currentTimeMillis() + DAY).commit();
        new LicenseCallback(manager).dontAllow();
        assertTrue(license.getLong("FirstLicenseCheckTime", 0L) <= System.currentTimeMillis());

        // The limited settings open at most once a day, and at once when the clock moved back.
        LicenseManager.showLimitedSettingsDaily(manager);
        assertEquals(LimitedSettings.class.getName(), nextStarted());
        LicenseManager.showLimitedSettingsDaily(manager);
        assertNull(nextStarted());
        manager.lastCheckTime = System.currentTimeMillis() + DAY;
        LicenseManager.showLimitedSettingsDaily(manager);
        assertEquals(LimitedSettings.class.getName(), nextStarted());
    }
}
