/*
 * Robolectric tests of the wallpaper engine, driven through the same calls the system makes. start
 * builds the service and engine and makes them visible, and the @After method tears them down so
 * the render thread ends. Rendering runs on its own thread, so the tests wait in real time and
 * count frames through the swap counter of the EGL10 that EGLContext.getEGL() returns. scene
 * reaches the renderer's AquariumScene by reflection, and touch turns scene coordinates into
 * surface pixels. The last test checks the config choosers against the three configurations that
 * EGL10 offers.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.Vibrator;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.evtatro.anipet.freshwater.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * A portrait surface; touch and the landscape assertions both use these sizes.
     */
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by start; engine stays null before that and after stop, so stop can run twice.
     */
    private Wallpaper service;
    private WallpaperService.Engine engine;
    private SurfaceHolder holder;

    // As the system starts a wallpaper: engine made, surface created and sized, shown.
    private void start() {
        service = Robolectric.setupService(Wallpaper.class);
        engine = service.onCreateEngine();
        holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
    }

    @After
    public void stop() {
        // The null check lets @After run after a test that never started, or that already called
        // stop itself.
        if (engine != null) {
            engine.onVisibilityChanged(false);
            engine.onSurfaceDestroyed(holder);
            engine.onDestroy();
            engine = null;
        }
    }

    /**
     * The counter lives in a static field and keeps counting across tests, so callers compare only
     * differences.
     */
    private static int frames() throws Exception {
        // The EGL stand-in counts the buffers swapped.
        return EGLContext.getEGL().getClass().getField("swaps").getInt(null);
    }

    /**
     * Waits for count more swaps for up to 200 × 10 ms, about 2 s; on timeout it returns quietly
     * and leaves the failure to the caller's assertion.
     */
    private static void waitFrames(int count) throws Exception {
        int end = frames() + count;
        for (int i = 0; i < 200 && frames() < end; i++) {
            Thread.sleep(10);
        }
    }

    private AquariumScene scene() {
        return ((BackgroundUtils) ReflectionHelpers.getField(engine, "renderer")).scene;
    }

    private void setPreference(int key, boolean value) {
        app.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", 0).edit()
                .putBoolean(app.getString(key), value).commit();
    }

    // Touches the scene point (x, y) through the engine, as pixels on the surface.
    private void touch(float x, float y) {
        // The scene is 10 units tall over the surface height, so one pixel is 10/1920 units. x is
        // shifted by the scroll offset and centred, and y is flipped because screen y grows
        // downward: with offset 0, scene (0, 0) becomes pixel (540, 960).
        float unit = 10.0f / HEIGHT;
        float px = (x - scene().getOffsetX()) / unit + WIDTH / 2.0f;
        float py = HEIGHT / 2.0f - y / unit;
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        // Idles so that what the touch posts to the main thread has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawsWhileVisibleAndStopsWhenDestroyed() throws Exception {
        FishTest.putFish(0, 1, 1.0f, 1.0f);
        start();
        int before = frames();
        Thread.sleep(1000);
        int drawn = frames() - before;
        // More than 0 and no more than 40 frames in one second of real time.
        assertTrue("frames in a second: " + drawn, drawn > 0 && drawn <= 40);

        engine.onVisibilityChanged(false);
        // The 100 ms lets a frame already in progress finish before the count is taken; after
        // that, no swaps may happen for 300 ms.
        Thread.sleep(100);
        int paused = frames();
        Thread.sleep(300);
        assertEquals(paused, frames());
        engine.onVisibilityChanged(true);
        waitFrames(3);
        assertTrue(frames() > paused);

        // A fish saved meanwhile (fish keeping, breeding) is drawn once the change is handed on.
        FishTest.putFish(1, 2, 1.0f, 1.0f);
        // A slot saved after start is not yet in the scene; it appears only once the
        // background-changed flag is raised.
        assertFalse(scene().fish.fishes[1].visible);
        BackgroundUtils.setBackgroundChanged(true);
        waitFrames(3);
        assertTrue(scene().fish.fishes[1].visible);

        // Taken before stop, so the test can check afterwards that the thread ends within a
        // second.
        Thread thread = ReflectionHelpers.getField(engine, "renderThread");
        stop();
        thread.join(1000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void scrollingMovesTheViewAndLandscapeRotates() throws Exception {
        start();
        // xOffset 1.0 is the last page, which puts the view at half the scene width.
        engine.onOffsetsChanged(1.0f, 0.0f, 0.25f, 0.0f, 0, 0);
        assertEquals(scene().sceneWidth / 2.0f, scene().getOffsetX(), 1e-4f);

        // Settings changed while the wallpaper is hidden reach it when it is shown again.
        setPreference(R.string.preference_background_movable, false);
        setPreference(R.string.preference_landscape_mode, true);
        engine.onVisibilityChanged(false);
        Thread.sleep(100);
        engine.onVisibilityChanged(true);
        waitFrames(3);
        assertEquals(0.0f, scene().getOffsetX(), 0.0f);
        assertEquals(10.0f, scene().sceneWidth, 0.0f);
        // In landscape the width becomes 10 units and the height 10 × 1080 / 1920 = 5.625.
        assertEquals(10.0f * WIDTH / HEIGHT, scene().sceneHeight, 1e-4f);
    }

    @Test
    public void touchesFeedTouchAFishAndOpenTheSettings() throws Exception {
        FishTest.putFish(0, 3, 4.0f, 1.0f);
        setPreference(R.string.preference_launch_settings, true);
        start();
        // Hidden so that drawing stops and the fish cannot move between reading its point and
        // touching it.
        engine.onVisibilityChanged(false);
        Thread.sleep(100);
        AquariumScene scene = scene();
        Fish fish = scene.fish.fishes[0];

        float[] point = FishTest.pointOn(fish);
        float fishX = point[0];
        float fishY = point[1];
        touch(fishX, fishY);
        assertEquals(1, fish.state.touchCount);
        // The touch count is also saved to the preferences under Fish0touchCount.
        assertEquals(1, app.getSharedPreferences("com.evtatro.anipet.freshwater_preferences", 0).getInt("Fish0touchCount", 0));
        assertTrue(shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(scene.hasFood());

        // Moves 3 units toward the middle of the scene; the assertFalse below confirms that the
        // new point misses the fish.
        float waterY = fishY > 0 ? fishY - 3.0f : fishY + 3.0f;
        assertFalse(fish.hitTest(fishX, waterY));
        touch(fishX, waterY);
        assertTrue(scene.hasFood());

        // The hotspot near the top-left corner, given in pixels.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 156, 192, 0));
        assertEquals(WallpaperSettings.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configChoosersPickTheClosestConfigWithDepth() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The stand-in offers 8-8-8-8 with depth, 5-6-5 without depth and 5-6-5 with depth.
        EGLConfig[] configs = new EGLConfig[3];
        egl.eglGetConfigs(display, configs, 3, new int[1]);
        Rgb565ConfigChooser chooser = new Rgb565ConfigChooser();
        // Offered in the order 8-8-8-8 with depth, 5-6-5 without depth, then 5-6-5 with depth. The
        // 5-6-5 with depth is preferred, the deeper 8-8-8-8 is taken when it is the only config
        // with depth, and with no depth at all the result is null.
        assertSame(configs[2], chooser.chooseMatchingConfig(egl, display, configs));
        assertSame(configs[0], chooser.chooseMatchingConfig(egl, display, new EGLConfig[] {configs[0], configs[1]}));
        assertNull(chooser.chooseMatchingConfig(egl, display, new EGLConfig[] {configs[1]}));

        int[] value = new int[1];
        EGLConfig chosen = new ComponentSizeChooser().chooseConfig(egl, display);
        egl.eglGetConfigAttrib(display, chosen, EGL10.EGL_GREEN_SIZE, value);
        // A green size of 6 means ComponentSizeChooser picked one of the 5-6-5 configs.
        assertEquals(6, value[0]);
        try {
            // No offered config has a 24-bit depth, so no match is found; calling the override
            // with an empty array would fail with a different exception, so the expected
            // IllegalArgumentException comes from chooseConfig itself.
            new BaseConfigChooser(new int[] {EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_NONE}) {
                @Override
                EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
                    return configs[0];
                }
            }.chooseConfig(egl, display);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
