/*
 * Robolectric tests that build the app's screens as activities and check what their controls store
 * and start. Each test drives its activity through preference clicks, dialogs, list rows and
 * buttons, then reads back saved settings, started intents or activity results. The tests share
 * static flags (LicenseManager.enabled, WallpaperSettings.backgroundChanged and
 * BackgroundUtils.backgroundChanged), which persist from one test to the next, so they are reset
 * in setup or at the end of a test. The last test drives ColorSelectionView directly through its
 * touch listener.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtatro.anipet.freshwater.R;
import com.evtatro.extension.ColorSelectionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Predicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The application Robolectric creates; the static WallpaperSettings getters and the
     * shared-preferences writes below all go through it, so the test and the screens use one
     * store.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so neither flag can carry over from an earlier test;
     * fishKeepingShowsTheSlotsAndSavesAnExchange, for one, ends with backgroundChanged set.
     */
    @Before
    public void licensedAndUnchanged() {
        LicenseManager.enabled = false;
        WallpaperSettings.backgroundChanged = false;
    }

    /**
     * Each call takes the intent off the shadow's queue, so successive calls see successive
     * starts, and null means nothing more was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Runs what has been posted to the main Looper, so posted saves and dismissals have happened
     * before the assertions that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of the given type, the view itself included,
     * or null if there is none; used to reach the SeekBar inside a dialog without knowing its id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes a plain View skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void settingsStoreWhatTheWallpaperReads() {
        ActivityController<WallpaperSettings> controller = Robolectric.buildActivity(WallpaperSettings.class).setup();
        WallpaperSettings settings = controller.get();
        // keys and getters are paired by index, so a new checkbox needs its key and its getter at
        // the same position.
        int[] keys = {R.string.preference_fish_speed_variation, R.string.preference_fish_touch_vibration,
                R.string.preference_fish_feed_with_icon, R.string.preference_fish_die,
                R.string.preference_background_movable, R.string.preference_landscape_mode,
                R.string.preference_launch_settings};
        // Predicate serves only as a boolean-returning call: its argument is ignored and the loop
        // passes null.
        Predicate<?>[] getters = {
                c -> WallpaperSettings.isFishSpeedVariation(app), c -> WallpaperSettings.isFishTouchVibration(app),
                c -> WallpaperSettings.isFishFeedWithIcon(app), c -> WallpaperSettings.isFishDie(app),
                c -> WallpaperSettings.isBackgroundMovable(app), c -> WallpaperSettings.isLandscapeMode(app),
                c -> WallpaperSettings.isLaunchSettings(app)};
        for (int i = 0; i < keys.length; i++) {
            CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(app.getString(keys[i]));
            // Checks the stored value against the initial box state, then toggles the box and
            // checks again, so each checkbox is tested in one direction.
            assertEquals(box.isChecked(), getters[i].test(null));
            box.setChecked(!box.isChecked());
            assertEquals(box.isChecked(), getters[i].test(null));
        }

        // A bar's value is stored when its dialog is confirmed.
        int[] bars = {R.string.preference_fish_speed, R.string.preference_fish_growth_speed,
                R.string.preference_light_animation_speed};
        for (int bar : bars) {
            settings.findPreference(app.getString(bar)).performClick(settings.getPreferenceScreen());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Every bar is set to progress 3 before its positive button is pressed.
            find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(3);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // From the same progress 3, the stored values are 1.75 for fish speed and 4 for each of
        // the other two, so the stored numbers are not the raw progress.
        assertEquals(1.75f, WallpaperSettings.getFishSpeed(app), 0.0f);
        assertEquals(4, WallpaperSettings.getFishGrowthSpeed(app));
        assertEquals(4, WallpaperSettings.getLightAnimationSpeed(app));
        // A cancelled dialog leaves the stored value on the row.
        Preference light = settings.findPreference(app.getString(bars[2]));
        light.performClick(settings.getPreferenceScreen());
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        // Moves the bar to 0 and then presses the negative button; the row must still show 4, the
        // value confirmed in the loop above.
        find(cancelled.getWindow().getDecorView(), SeekBar.class).setProgress(0);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // getView builds the row afresh, and its text_box shows the value the row reads.
        TextView box = light.getView(null, settings.getListView()).findViewById(R.id.text_box);
        assertEquals("4", box.getText().toString());

        // A built-in background.
        ListPreference list = (ListPreference) settings.findPreference(app.getString(R.string.preference_background_change));
        list.performClick(settings.getPreferenceScreen());
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Position 1, the second entry of the list, is expected to give the background_plants
        // drawable.
        choices.getListView().performItemClick(null, 1, 1);
        // The list posts its dismissal to a window that is not attached here.
        choices.dismiss();
        idle();
        assertEquals(Uri.parse("android.resource://com.evtatro.anipet.freshwater/drawable/background_plants"),
                WallpaperSettings.getBackgroundUri(app));
        assertTrue(WallpaperSettings.backgroundChanged);
        WallpaperSettings.backgroundChanged = false;

        // A picked image, scaled and saved as the private background file.
        settings.findPreference(app.getString(R.string.preference_background_customize)).performClick(settings.getPreferenceScreen());
        // The customize row starts an ACTION_PICK activity for a result; receiveResult answers it
        // as if the user had picked an image from the media store.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(WallpaperSettings.backgroundUri, WallpaperSettings.getBackgroundUri(app));
        // Loads the saved background file back; 512 is the width the picked image is expected to
        // be scaled to.
        assertEquals(512, WallpaperSettings.loadBackground(app).getWidth());

        // Leaving the screen hands the change to the wallpaper.
        ReflectionHelpers.setStaticField(BackgroundUtils.class, "backgroundChanged", false);
        controller.pause();
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(BackgroundUtils.class, "backgroundChanged"));
        // Cleared again because setup resets only WallpaperSettings.backgroundChanged, not this
        // field.
        ReflectionHelpers.setStaticField(BackgroundUtils.class, "backgroundChanged", false);

        settings.findPreference(app.getString(R.string.preference_info)).performClick(settings.getPreferenceScreen());
        Intent info = nextStarted();
        assertEquals(aniPet.class.getName(), info.getComponent().getClassName());
        // The info screen gets this extra from settings; the next test shows how it changes the
        // done button.
        assertTrue(info.getBooleanExtra("LaunchedFromSettings", false));
        settings.findPreference(app.getString(R.string.preference_fishkeeping)).performClick(settings.getPreferenceScreen());
        assertEquals(FishKeeping.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void infoKeepsItsSectionsAndItsButtonsLeadOn() {
        ActivityController<aniPet> controller = Robolectric.buildActivity(aniPet.class).setup();
        ExpandableListView list = controller.get().getExpandableListView();
        // Five sections, with the first one open on a first start.
        assertEquals(5, controller.get().getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        list.collapseGroup(0);
        list.expandGroup(2);
        // The activity is destroyed and a new one is built with no saved instance state, so the
        // expansion checked below must be kept outside the activity.
        controller.pause().stop().destroy();

        aniPet info = Robolectric.buildActivity(aniPet.class).setup().get();
        assertFalse(info.getExpandableListView().isGroupExpanded(0));
        assertTrue(info.getExpandableListView().isGroupExpanded(2));
        // Without the extra, done shows a toast, opens the live wallpaper chooser and finishes.
        info.findViewById(R.id.info_done).performClick();
        assertEquals(app.getString(R.string.info_setlivewallpaper_select), ShadowToast.getTextOfLatestToast());
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", nextStarted().getAction());
        assertTrue(info.isFinishing());

        // With LaunchedFromSettings the button has the info_done label, starts nothing and only
        // finishes.
        info = Robolectric.buildActivity(aniPet.class, new Intent().putExtra("LaunchedFromSettings", true)).setup().get();
        Button done = info.findViewById(R.id.info_done);
        assertEquals(app.getString(R.string.info_done), done.getText().toString());
        done.performClick();
        assertNull(nextStarted());
        assertTrue(info.isFinishing());

        info = Robolectric.buildActivity(aniPet.class).setup().get();
        // Buy opens an ACTION_VIEW intent with a market: address.
        info.findViewById(R.id.info_buy).performClick();
        Intent buy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("market", buy.getData().getScheme());
    }

    @Test
    public void fishKeepingShowsTheSlotsAndSavesAnExchange() {
        // Written before the activity is built, so it reads the fish-die setting as on; with it,
        // slot 1, saved with 0.0 as its last value, is shown as dead.
        app.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", 0).edit()
                .putBoolean(app.getString(R.string.preference_fish_die), true).commit();
        FishTest.putFish(0, 0, 1.5f, 1.0f);
        FishTest.putFish(1, 3, 1.0f, 0.0f);
        FishKeeping keeping = Robolectric.buildActivity(FishKeeping.class).setup().get();
        ListAdapter adapter = keeping.getListAdapter();
        // One row for each of the 15 slots, empty ones included; row 2 has no fish and shows empty
        // text.
        assertEquals(15, adapter.getCount());
        // Type 0 is labelled Tetra, and its size is shown to two decimals (1.5 becomes 1.50).
        assertEquals("Tetra\nSize: 1.50", text(adapter.getView(0, null, keeping.getListView())));
        assertEquals("Angelfish\n-- Dead --", text(adapter.getView(1, null, keeping.getListView())));
        assertEquals("", text(adapter.getView(2, null, keeping.getListView())));

        // The button on an empty row opens FishExchange for a result, passing the row position as
        // fishId.
        adapter.getView(2, null, keeping.getListView()).findViewById(R.id.fish_list_button).performClick();
        Intent exchange = shadowOf(keeping).getNextStartedActivityForResult().intent;
        assertEquals(FishExchange.class.getName(), exchange.getComponent().getClassName());
        assertEquals(2, exchange.getIntExtra("fishId", -1));
        // Answers with the extras FishExchange returns; fish keeping must then save type 4 and
        // size 2.0 into slot 2 and set backgroundChanged.
        shadowOf(keeping).receiveResult(exchange, Activity.RESULT_OK,
                new Intent().putExtra("fishId", 2).putExtra("fishType", 4).putExtra("fishSize", 2.0f));
        AnimationState fish = new AnimationState();
        AquariumDbHelper.loadFishFromPrefs(app, fish, 2);
        assertEquals(4, fish.type);
        assertEquals(2.0f, fish.size, 0.0f);
        assertTrue(WallpaperSettings.backgroundChanged);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.fish_list_text)).getText().toString();
    }

    /**
     * A fresh FishExchange for slot 3; each part of the next test uses a new one.
     */
    private FishExchange exchange() {
        return Robolectric.buildActivity(FishExchange.class, new Intent().putExtra("fishId", 3)).setup().get();
    }

    @Test
    public void fishExchangeReturnsTheChoice() {
        FishExchange exchange = exchange();
        assertEquals(2, exchange.getExpandableListAdapter().getGroupCount());
        // Pressing exchange before any fish is chosen must not finish the activity.
        exchange.findViewById(R.id.exchange).performClick();
        assertFalse(exchange.isFinishing());

        // Groups start open: row 5 is the first fish of the second group.
        exchange.getExpandableListView().performItemClick(null, 5, 0);
        ((SeekBar) exchange.findViewById(R.id.fish_size_seekbar)).setProgress(20);
        exchange.findViewById(R.id.exchange).performClick();
        Intent result = shadowOf(exchange).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        assertEquals(3, result.getIntExtra("fishId", -1));
        assertEquals(FishKeeping.levelTable[1][0], result.getIntExtra("fishType", -1));
        assertEquals(3.0f, result.getFloatExtra("fishSize", 0.0f), 0.0f);

        exchange = exchange();
        exchange.findViewById(R.id.remove).performClick();
        // The default of 0 means this passes only if remove really returns -1 as the fish type.
        assertEquals(-1, shadowOf(exchange).getResultIntent().getIntExtra("fishType", 0));
        assertTrue(exchange.isFinishing());

        exchange = exchange();
        exchange.findViewById(R.id.cancel).performClick();
        // Cancel finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exchange).getResultCode());
        assertTrue(exchange.isFinishing());
    }

    private static void touch(ColorSelectionView view, int action, float x, float y) {
        // Calls the view's touch listener directly, without dispatching the event through a
        // window.
        view.onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void colourPickerBarsSetTheColour() {
        ColorSelectionView view = new ColorSelectionView(app, Robolectric.buildAttributeSet().build());
        // At density 1 the bars run from x 11 to 267; the rows start at y 43, 78 and 113.
        touch(view, MotionEvent.ACTION_DOWN, 267, 60);
        touch(view, MotionEvent.ACTION_DOWN, 11, 95);
        // A drag that starts beside the bars takes the first row it enters, then only x counts.
        touch(view, MotionEvent.ACTION_DOWN, 139, 5);
        touch(view, MotionEvent.ACTION_MOVE, 139, 130);
        touch(view, MotionEvent.ACTION_MOVE, 139, 300);
        // Row one, touched at its right end, gives red FF; row two, touched at its left end, gives
        // green 00; the drag enters row three at y 130 and stays on it at y 300 with x 139, half
        // of the 256-pixel bar from 11, so blue is 7F.
        assertEquals(0xFFFF007F, view.getColor());
    }
}
