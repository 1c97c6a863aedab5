/*
 * Preference screen for the wallpaper, plus static getters that read the same shared preferences
 * file so the renderer can query settings from any Context. onCreate points the screen at that
 * file, wires listeners to its entries and redirects to LimitedSettings when licensing is on. A
 * picked image comes back through onActivityResult, is prepared and written as a JPEG into a
 * private file. The static backgroundChanged flag is then handed to BackgroundUtils in onPause.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

import com.evtatro.anipet.freshwater.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperSettings extends PreferenceActivity {
    /**
     * Marker URI stored when the background is the saved private file rather than an outside
     * image.
     */
    public static final Uri backgroundUri = Uri.parse("background");
    /**
     * Static, so it is shared by every instance of this activity; cleared in onCreate and set
     * after a background image is saved.
     */
    public static boolean backgroundChanged = false;

    private Preference fishkeepingPref;
    private Preference infoPref;
    private ListPreference backgroundChangePref;
    private Preference customizePref;
    private boolean backgroundUpdated = false;

    /**
     * Decodes the private background file; any failure, including a missing file, gives null, and
     * the stream is closed either way.
     */
    public static Bitmap loadBackground(Context context) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput("background");
            bitmap = BitmapFactory.decodeStream(fis);
        }
        catch (Exception e) {
            bitmap = null;
        }
        finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            }
            catch (IOException e) {
            }
        }
        return bitmap;
    }

    /**
     * Written with commit, so the value is stored when the call returns.
     */
    public static void saveBackgroundUri(Context context, String uri) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.preference_background_uri), uri);
        editor.commit();
    }

    /**
     * Falls back to BackgroundUtils.defaultUri when no background has been saved.
     */
    public static Uri getBackgroundUri(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        String uriString = prefs.getString(context.getString(R.string.preference_background_uri), null);
        if (uriString == null) {
            return BackgroundUtils.defaultUri;
        }
        return Uri.parse(uriString);
    }

    public static float getFishSpeed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        int speed = prefs.getInt(context.getString(R.string.preference_fish_speed), 5);
        // Maps the stored level to a speed factor of 1 plus a quarter per step above 1: the
        // default 5 gives 2.0, 1 gives 1.0 and 9 gives 3.0.
        float floatSpeed = (speed - 1) / 4.0f + 1.0f;
        return floatSpeed;
    }

    public static boolean isFishSpeedVariation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        boolean isVariation = prefs.getBoolean(context.getString(R.string.preference_fish_speed_variation), false);
        return isVariation;
    }

    /**
     * Returns the stored level as is, defaulting to 1.
     */
    public static int getFishGrowthSpeed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        int growthSpeed = prefs.getInt(context.getString(R.string.preference_fish_growth_speed), 1);
        return growthSpeed;
    }

    public static boolean isFishTouchVibration(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        boolean touchVibration = prefs.getBoolean(context.getString(R.string.preference_fish_touch_vibration), true);
        return touchVibration;
    }

    public static boolean isFishFeedWithIcon(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        boolean useIcon = prefs.getBoolean(context.getString(R.string.preference_fish_feed_with_icon), false);
        return useIcon;
    }

    public static boolean isFishDie(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        boolean enabled = prefs.getBoolean(context.getString(R.string.preference_fish_die), false);
        return enabled;
    }

    /**
     * Returned unscaled; AquariumScene passes it straight to the bubble system.
     */
    public static int getLightAnimationSpeed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        int speed = prefs.getInt(context.getString(R.string.preference_light_animation_speed), 5);
        return speed;
    }

    /**
     * Defaults to true, so the background follows scrolling unless turned off.
     */
    public static boolean isBackgroundMovable(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        boolean movable = prefs.getBoolean(context.getString(R.string.preference_background_movable), true);
        return movable;
    }

    /**
     * Read by AquariumScene.applyPreferences to decide whether an upright surface is drawn
     * rotated.
     */
    public static boolean isLandscapeMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        boolean enabled = prefs.getBoolean(context.getString(R.string.preference_landscape_mode), false);
        return enabled;
    }

    public static boolean isLaunchSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", MODE_PRIVATE);
        boolean enabled = prefs.getBoolean(context.getString(R.string.preference_launch_settings), false);
        return enabled;
    }

    /**
     * Request code 1 carries an image picked by the user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        switch (requestCode) {
            case 1:
                // A cancelled pick or a result without data leaves the background unchanged.
                if (resultCode == RESULT_OK && (uri = data.getData()) != null) {
                    Bitmap bitmap = null;
                    try {
                        // A failure to load the image is ignored and leaves bitmap null, so
                        // nothing is saved.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    }
                    catch (Exception e) {
                    }
                    if (bitmap != null) {
                        // BackgroundUtils may also return null, which likewise stops the save.
                        bitmap = BackgroundUtils.prepareBitmap(bitmap);
                        if (bitmap != null) {
                            FileOutputStream fos = null;
                            try {
                                fos = openFileOutput("background", MODE_PRIVATE);
                                // Stored as a JPEG at quality 90 in the app's private file, which
                                // loadBackground reads back.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                fos.flush();
                                // The stored uri switches to the private-file marker only after
                                // the write succeeds; if the write throws, the picked image's own
                                // uri is stored.
                                uri = backgroundUri;
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                }
                                catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The bitmap is no longer needed once written.
                            bitmap.recycle();
                            saveBackgroundUri(this, uri.toString());
                            // Picked up by onPause, which passes it on to BackgroundUtils.
                            backgroundChanged = true;
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With licensing on, the limited screen is started and this one is finished.
        if (LicenseManager.isEnabled()) {
            Intent intent = new Intent(this, LimitedSettings.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        boolean displayFishkeeping = true;
        Intent intent = getIntent();
        if (intent != null) {
            // Callers may pass false to disable the fishkeeping entry; it is enabled by default.
            displayFishkeeping = intent.getBooleanExtra("displayFishkeeping", true);
        }

        // Makes the preference screen read and write the same file as the static getters.
        getPreferenceManager().setSharedPreferencesName("com.evtatro.anipet.freshwater_preferences");
        addPreferencesFromResource(R.xml.wallpaper_settings);
        setTitle(R.string.wallpaper_settings_title);

        backgroundChangePref = (ListPreference)findPreference(getString(R.string.preference_background_change));
        if (backgroundChangePref != null) {
            backgroundChangePref.setOnPreferenceChangeListener(new BackgroundChangeListener(this));
        }

        customizePref = findPreference(getString(R.string.preference_background_customize));
        if (customizePref != null) {
            customizePref.setOnPreferenceClickListener(new CustomizeClickListener(this));
        }

        infoPref = findPreference(getString(R.string.preference_info));
        if (infoPref != null) {
            infoPref.setOnPreferenceClickListener(new InfoClickListener(this));
        }

        fishkeepingPref = findPreference(getString(R.string.preference_fishkeeping));
        if (fishkeepingPref != null) {
            fishkeepingPref.setOnPreferenceClickListener(new FishkeepingClickListener(this));
            fishkeepingPref.setEnabled(displayFishkeeping);
        }

        backgroundUpdated = false;
        // Both flags start cleared for each new screen.
        backgroundChanged = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands the flag to BackgroundUtils each time the screen pauses, whether or not it
        // changed.
        BackgroundUtils.setBackgroundChanged(backgroundChanged);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
