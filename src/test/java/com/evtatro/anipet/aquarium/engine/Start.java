/*
 * Runs one screen or the wallpaper engine for a manual look rather than to assert anything. start
 * seeds fish slots from the fish property, then goes to screen or wallpaper. screen builds the
 * activity, idles the main Looper, draws the decor view into a PNG and prints visible texts.
 * wallpaper follows the engine lifecycle the system uses, alternates real sleeps with Looper
 * idling so the render thread can draw, then prints the swap count and all 15 saved slots.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import javax.microedition.khronos.egl.EGLContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one entry of the app as Android would, with Robolectric as the device:
 * mvn -B -q test -Dtest=Start -Dentry=info|settings|fishkeeping|exchange|limited|wallpaper
 * [-Dslot=N] [-Dfish=type,type...] [-Dtouches=x,y,x,y...]. A screen is saved as target/ENTRY.png and its texts are
 * printed; the wallpaper draws for a while, takes the touches, and prints what it did. Fish of the
 * given species are put into free slots first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Any entry value not matched below falls to the default case, which opens the info
        // screen.
        String entry = System.getProperty("entry", "info");
        // An empty property splits into one empty string, which is skipped; a value that is not a
        // number makes parseInt throw before any screen opens.
        for (String type : System.getProperty("fish", "").split(",")) {
            if (!type.isEmpty()) {
                FishKeeping.findSlot(RuntimeEnvironment.getApplication(), Integer.parseInt(type));
            }
        }
        switch (entry) {
            case "wallpaper": wallpaper(); return;
            case "settings": screen(WallpaperSettings.class, new Intent()); return;
            case "fishkeeping": screen(FishKeeping.class, new Intent()); return;
            // slot defaults to 0 when not given.
            case "exchange": screen(FishExchange.class, new Intent().putExtra("fishId", Integer.getInteger("slot", 0))); return;
            case "limited": screen(LimitedSettings.class, new Intent()); return;
            default: screen(aniPet.class, new Intent());
        }
    }

    private void screen(Class<? extends Activity> type, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idled so that work posted during setup has run before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Uses the laid-out size of the decor view; createBitmap throws if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file name comes from the entry property, so an unknown entry saves the info screen
        // under its own name.
        String file = "target/" + System.getProperty("entry", "info") + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        printTexts(root);
    }

    private void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group's whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void wallpaper() throws Exception {
        Wallpaper service = Robolectric.setupService(Wallpaper.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 1080, 1920);
        engine.onVisibilityChanged(true);
        run(1000);
        String[] touches = System.getProperty("touches", "").split(",");
        // Takes values in x,y pairs; a trailing odd value is ignored, and an empty property gives
        // no touches.
        for (int i = 0; i + 1 < touches.length; i += 2) {
            long now = SystemClock.uptimeMillis();
            engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    Float.parseFloat(touches[i]), Float.parseFloat(touches[i + 1]), 0));
            run(1000);
        }
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        // Runs work posted during teardown before the counter and slots are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The EGL stand-in counts the buffers swapped.
        System.out.println("frames drawn: " + EGLContext.getEGL().getClass().getField("swaps").get(null));
        AnimationState fish = new AnimationState();
        // The same AnimationState is reused, loading each of the 15 slots in turn.
        for (int i = 0; i < 15; i++) {
            AquariumDbHelper.loadFishFromPrefs(service, fish, i);
            System.out.println("slot " + i + ": type " + fish.type + " size " + fish.size
                    + " energy " + fish.energy + " food " + fish.food + " touches " + fish.touchCount);
        }
    }

    // Lets the render thread draw while the main thread's Looper runs what it posts.
    private static void run(long millis) throws InterruptedException {
        // Bounded by wall-clock time; each pass idles and then sleeps 20 ms, so roughly 50 passes
        // per second.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
