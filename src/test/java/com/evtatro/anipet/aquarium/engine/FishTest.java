/*
 * Drives fish and food through AquariumScene the way the renderer does, under Robolectric. Each
 * test writes fish into their preference slots with putFish and builds a scene that reads them
 * back. It then calls handleTouch, updateFish, drawFish and drawFood as taps and frames would, and
 * checks the outcome through saved. The rules test checks the numeric rules one at a time: food
 * sharing, slow growth past size 4, day counting across a year end, clamped energy and the slot
 * search.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.format.Time;

import com.evtatro.anipet.freshwater.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fish and the food, driven through the scene as the renderer drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class FishTest {
    /**
     * Tests age a fish by moving its updateTime or babyTime back by multiples of this, so the next
     * updateFish sees that many days gone.
     */
    private static final long DAY = 86400000L;
    private final Context app = RuntimeEnvironment.getApplication();
    private final GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglCreateContext(null, null, null, null).getGL();

    @Before
    public void fullMode() {
        // Free mode is static and outlives a test, so it is switched off before each one.
        LicenseManager.setFreeMode(false);
    }

    /**
     * Returns the saved state so a test can change more fields and save again. A type of -1
     * empties the slot, because findSlot treats a negative type as empty.
     */
    static AnimationState putFish(int slot, int type, float size, float energy) {
        AnimationState fish = new AnimationState();
        fish.index = slot;
        fish.type = type;
        fish.size = size;
        fish.energy = energy;
        AquariumDbHelper.saveFishToPrefs(RuntimeEnvironment.getApplication(), fish);
        return fish;
    }

    private AnimationState saved(int slot) {
        // Runs what is queued on the main looper first, so writes posted there have landed before
        // the slot is read.
        shadowOf(Looper.getMainLooper()).idle();
        AnimationState fish = new AnimationState();
        AquariumDbHelper.loadFishFromPrefs(app, fish, slot);
        return fish;
    }

    private AquariumScene scene() {
        AquariumScene scene = new AquariumScene(app);
        scene.applyPreferences(app);
        return scene;
    }

    // The first point found on the fish.
    static float[] pointOn(Fish fish) {
        // Scans x from -12 to 12 and y over the scene's 10-unit height in 0.02-unit steps; a fish
        // covering no sampled point fails the test.
        for (float x = -12.0f; x < 12.0f; x += 0.02f) {
            for (float y = -5.0f; y < 5.0f; y += 0.02f) {
                if (fish.hitTest(x, y)) {
                    return new float[] {x, y};
                }
            }
        }
        throw new AssertionError("no point on the fish");
    }

    // A point of open water, next to no fish.
    private static float[] water(AquariumScene scene) {
        // Steps right from x = -3 along y = 3 in half-unit steps and stops at the first point that
        // no visible fish covers.
        for (float x = -3.0f; ; x += 0.5f) {
            boolean onFish = false;
            for (Fish fish : scene.fish.fishes) {
                onFish |= fish.visible && fish.hitTest(x, 3.0f);
            }
            if (!onFish) {
                return new float[] {x, 3.0f};
            }
        }
    }

    @Test
    public void foodIsSharedOutAndEatenHungryFishFirst() {
        putFish(0, 1, 1.0f, 1.0f);
        putFish(1, 0, 1.0f, 0.5f);
        AquariumScene scene = scene();
        float[] water = water(scene);
        // A tap on open water with two live fish drops food and returns 3. Fish 1, the hungrier at
        // energy 0.5, is sent to pellet 0, and fish 0 to pellet 1.
        assertEquals(3, scene.handleTouch(app, water[0], water[1], 0.0f));
        assertEquals(0, scene.fish.fishes[1].targetIndex);
        assertEquals(1, scene.fish.fishes[0].targetIndex);
        // One batch at a time.
        assertEquals(0, scene.handleTouch(app, water[0], water[1], 0.0f));

        // Runs frames until fish 1 is full, up to 20000 of them. The saved slot then holds energy
        // 1 and a food count equal to the growth-speed setting.
        for (int i = 0; i < 20000 && scene.fish.fishes[1].state.energy < 1.0f; i++) {
            scene.drawFish(gl, 0.0f);
            scene.drawFood(gl, false);
        }
        AnimationState fish = saved(1);
        assertEquals(1.0f, fish.energy, 0.0f);
        assertEquals(WallpaperSettings.getFishGrowthSpeed(app), fish.food);
    }

    @Test
    public void aGrownFishTouchedOftenBreedsAfterSevenDays() {
        AnimationState parent = putFish(0, 4, 4.5f, 1.0f);
        parent.touchCount = 9;
        AquariumDbHelper.saveFishToPrefs(app, parent);
        AquariumScene scene = scene();
        Fish fish = scene.fish.fishes[0];
        float[] point = pointOn(fish);
        // Touching the grown fish returns 2 and raises its saved touch count from 9 to 10.
        assertEquals(2, scene.handleTouch(app, point[0], point[1], 0.0f));
        assertEquals(10, saved(0).touchCount);

        // Updates up to 200 times until the fish starts breeding. After that babyTime moves back
        // seven days and updateTime one day, so one more update puts a type-4 baby into slot 1,
        // the first empty slot.
        for (int i = 0; i < 200 && fish.state.havingBaby == 0; i++) {
            scene.updateFish();
        }
        assertEquals(1, saved(0).havingBaby);
        fish.state.babyTime -= 7 * DAY;
        fish.state.updateTime -= DAY;
        scene.updateFish();
        assertEquals(1, saved(0).babyCount);
        assertEquals(4, saved(1).type);
        assertTrue(scene.fish.fishes[1].visible);
    }

    @Test
    public void aDayPassingGrowsTheFishAndMakesItHungry() {
        AnimationState state = putFish(0, 2, 1.0f, 1.0f);
        state.food = 30;
        state.updateTime = System.currentTimeMillis() - DAY;
        AquariumDbHelper.saveFishToPrefs(app, state);
        // A day with food 30 raises size from 1.0 to 1.3, a hundredth per food unit. Energy drops
        // by 0.3 to 0.7, and food goes back to 0.
        scene().updateFish();
        AnimationState fish = saved(0);
        assertEquals(1.3f, fish.size, 1e-5f);
        assertEquals(0.7f, fish.energy, 1e-5f);
        assertEquals(0, fish.food);
    }

    @Test
    public void aStarvedFishDiesWhenFishCanDie() {
        // The dying rule is turned on in the default preferences file. Energy 0.2 less a day's 0.3
        // clamps at 0, and the fish dies.
        app.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", 0).edit()
                .putBoolean(app.getString(R.string.preference_fish_die), true).commit();
        AnimationState state = putFish(0, 2, 1.0f, 0.2f);
        state.updateTime = System.currentTimeMillis() - DAY;
        AquariumDbHelper.saveFishToPrefs(app, state);
        AquariumScene scene = scene();
        scene.updateFish();
        assertEquals(0.0f, saved(0).energy, 0.0f);
        assertTrue(scene.fish.fishes[0].isDead());
        // No live fish: no food.
        assertEquals(0, scene.handleTouch(app, 0.0f, 3.0f, 0.0f));
        assertFalse(scene.hasFood());
    }

    @Test
    public void rules() {
        // Slots: the hungry fish takes the first pellet, the others share the rest.
        putFish(0, 0, 1.0f, 1.0f);
        putFish(1, 0, 1.0f, 0.5f);
        putFish(2, 0, 1.0f, 1.0f);
        AquariumScene scene = scene();
        // With two pellets, fish 1 at energy 0.5 takes pellet 0, and the full fish 0 and 2 share
        // pellet 1.
        scene.fish.assignSlots(2);
        assertEquals(1, scene.fish.fishes[0].targetIndex);
        assertEquals(0, scene.fish.fishes[1].targetIndex);
        assertEquals(1, scene.fish.fishes[2].targetIndex);

        // Growth above size 4 counts a twentieth.
        AnimationState state = putFish(3, 0, 3.9f, 1.0f);
        state.food = 30;
        state.updateTime -= DAY;
        AquariumDbHelper.saveFishToPrefs(app, state);
        state = putFish(4, 0, 4.5f, 1.0f);
        state.food = 20;
        state.updateTime -= DAY;
        AquariumDbHelper.saveFishToPrefs(app, state);
        scene = scene();
        scene.updateFish();
        // For 3.9 with food 30, the first 0.1 reaches 4. The other 20 units would give 0.2,
        // counted at a twentieth, so 0.01 for 4.01. Likewise 4.5 with food 20 gives 4.51.
        assertEquals(4.01f, saved(3).size, 1e-5f);
        assertEquals(4.51f, saved(4).size, 1e-5f);

        // Across a year end the earlier year counts 365 days: 30 December to 2 January is 3 days.
        final long start = putFish(5, 0, 1.0f, 1.0f).updateTime;
        scene = scene();
        // This Time maps the fish's start time to one moment and every other time to a later one.
        // Three days at 0.3 each leave energy at 0.1.
        scene.fish.time = new Time() {
            @Override
            public void set(long millis) {
                super.set(millis == start ? 1798632000000L : 1798891200000L);
            }
        };
        scene.updateFish();
        assertEquals(0.1f, saved(5).energy, 1e-5f);
        putFish(5, -1, 1.0f, 1.0f);

        // Energy stays within 0 and 1.
        Fish fish = scene.fish.fishes[0];
        fish.feed(5.0f);
        assertEquals(1.0f, fish.state.energy, 0.0f);
        fish.feed(-5.0f);
        assertEquals(0.0f, fish.state.energy, 0.0f);

        // Babies go to the first empty slot; with none left there is no room.
        assertEquals(5, FishKeeping.findSlot(app, 1));
        for (int i = 6; i < 15; i++) {
            putFish(i, 0, 1.0f, 1.0f);
        }
        assertEquals(-1, FishKeeping.findSlot(app, 1));
    }

    @Test
    public void fishOfTheOldDatabaseAreCopiedOnce() {
        // A locale whose digits are not ASCII.
        Locale.setDefault(new Locale("fa"));
        SQLiteDatabase db = app.openOrCreateDatabase("aquarium.db", 0, null);
        db.execSQL("CREATE TABLE fish (fishId INTEGER, fishType INTEGER, fishSize REAL, fishEnergy REAL,"
                + " fishFood INTEGER, fishUpdateTime INTEGER, fishTouthCount INTEGER, fishHavingBaby INTEGER,"
                + " fishBabyTime INTEGER, fishBaby INTEGER)");
        db.execSQL("INSERT INTO fish VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {3, 2, 1.5, 0.8, 4, System.currentTimeMillis(), 2, 0, 0, 0});
        db.close();
        scene();
        AnimationState fish = saved(3);
        assertEquals(2, fish.type);
        assertEquals(1.5f, fish.size, 0.0f);
        assertEquals(0.8f, fish.energy, 1e-6f);
        assertEquals(4, fish.food);

        // After the row changes, a second scene still reads type 2, because the copy is marked
        // done and runs only once.
        db = app.openOrCreateDatabase("aquarium.db", 0, null);
        db.execSQL("UPDATE fish SET fishType = ? WHERE fishId = ?", new Object[] {4, 3});
        db.close();
        scene();
        assertEquals(2, saved(3).type);
    }
}
