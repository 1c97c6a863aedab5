package com.evtatro.anipet.aquarium.engine;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import com.evtatro.anipet.freshwater.R;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * The wallpaper's renderer. It is made on the main thread, which also hands in touches and
 * scrolling; the render thread loads the textures and draws the AquariumScene. The scene is 10
 * units high and as wide as the surface's aspect gives.
 */
final class BackgroundUtils implements AquariumRenderer {
    // The first built-in background.
    static final Uri defaultUri =
            Uri.parse("android.resource://com.evtatro.anipet.freshwater/drawable/background_sand");
    private static final int BACKGROUND_SIZE = 512;
    /**
     * Static so the static setBackgroundChanged() can set it, and volatile because onDrawFrame()
     * reads and clears it on the render thread while other threads may set it. Every renderer
     * shares it, and the first frame to see it clears it.
     */
    private static volatile boolean backgroundChanged = false;

    private Context context;
    AquariumScene scene;
    private LicenseManager licenseManager;
    // Background, fish atlas, food, and the light-ray and particle texture.
    private int[] textures = new int[4];
    private int width = 1;
    private int height = 1;
    private boolean suspended = false;
    private boolean paused = false;
    private boolean feedWithIcon = false;

    BackgroundUtils(Wallpaper wallpaper, Application application) {
        context = wallpaper;
        scene = new AquariumScene(wallpaper);
        applyPreferences();
        licenseManager = new LicenseManager(wallpaper, application);
        licenseManager.scheduleCheck();
    }

    /**
     * Scales an image to the size of the background texture.
     */
    static Bitmap prepareBitmap(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, BACKGROUND_SIZE, BACKGROUND_SIZE, true);
    }

    /**
     * A change stays pending until the next frame reloads the background, the preferences and the
     * fish.
     */
    static void setBackgroundChanged(boolean changed) {
        // Passing false never clears a pending change; only onDrawFrame() does.
        if (changed) {
            backgroundChanged = true;
        }
    }

    private void applyPreferences() {
        scene.applyPreferences(context);
        feedWithIcon = WallpaperSettings.isFishFeedWithIcon(context);
    }

    /**
     * A suspended renderer (the preview) draws, but leaves the daily fish bookkeeping to the
     * wallpaper itself.
     */
    final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    final void onTilt(float xOffset) {
        scene.setOffset(xOffset);
    }

    final void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTap(event.getX(), event.getY());
        }
    }

    /**
     * Turns a pixel position into scene units from the surface's centre, y up.
     */
    final synchronized void onTap(float x, float y) {
        // The scene is 10 units high. For a 1080 x 1920 surface one pixel is 10/1920 ≈ 0.0052
        // units, and a tap at (540, 960) maps to (0, 0).
        float unit = 10.0f / height;
        scene.handleTouch(context, (x - width / 2.0f) * unit, (height / 2.0f - y) * unit,
                          scene.getOffsetX());
    }

    /**
     * Called when the engine is destroyed: the licence checker is let go.
     */
    final void onDestroy() {
        licenseManager.release();
    }

    /**
     * Called on the render thread while it is paused; the first frame after it reads the
     * preferences again, so changes made meanwhile reach the wallpaper.
     */
    @Override
    public final void onPause() {
        paused = true;
    }

    @Override
    public final synchronized void onSurfaceCreated(GL10 gl) {
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // All four names are made before any load, and their order matches how onDrawFrame()
        // indexes them.
        gl.glGenTextures(textures.length, textures, 0);
        loadBackground(gl);
        loadFishAtlas(gl);
        loadTexture(gl, textures[2], decode(R.drawable.food));
        loadTexture(gl, textures[3], decode(R.drawable.light));
    }

    @Override
    public final synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        // For 1080 x 1920 the scene is 5.625 units wide, from -2.8125 to 2.8125.
        float sceneWidth = 10.0f * width / height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-sceneWidth / 2.0f, sceneWidth / 2.0f, -5.0f, 5.0f, -10.0f, 10.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        scene.setSceneSize(sceneWidth, 10.0f);
    }

    @Override
    public final synchronized void onDrawFrame(GL10 gl) {
        if (backgroundChanged) {
            // Cleared before the reload, so a change set while reloading stays pending for the
            // next frame.
            backgroundChanged = false;
            applyPreferences();
            scene.resetFish();
            loadBackground(gl);
            // The atlas is rebuilt after resetFish() because it reads each slot's visibility and
            // texture size.
            loadFishAtlas(gl);
        } else if (paused) {
            applyPreferences();
        }
        // Cleared on every frame, so preferences are read again only once after a pause.
        paused = false;
        if (!suspended) {
            scene.updateFish();
        }
        float offset = scene.getOffsetX();
        // Drawn back to front with blending and no depth test, so this order is the layering:
        // background, bubbles, fish, food, overlay.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glLoadIdentity();
        scene.rotateForLandscape(gl);
        gl.glTranslatef(-offset, 0.0f, 0.0f);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        scene.drawBackground(gl);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);
        scene.drawBubbles(gl, offset);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
        scene.drawFish(gl, offset);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
        scene.drawFood(gl, feedWithIcon);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);
        scene.drawOverlay(gl, offset);
    }

    private Bitmap decode(int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static void loadTexture(GL10 gl, int texture, Bitmap bitmap) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * The custom image when one is saved, else the built-in one; a missing image falls back to the
     * first built-in background.
     */
    private void loadBackground(GL10 gl) {
        Uri uri = WallpaperSettings.getBackgroundUri(context);
        Bitmap bitmap = uri.equals(WallpaperSettings.backgroundUri)
                ? WallpaperSettings.loadBackground(context) : decode(uri);
        if (bitmap == null) {
            bitmap = decode(defaultUri);
        }
        // Every background, custom or built-in, is squeezed to 512 x 512 whatever its aspect.
        loadTexture(gl, textures[0], prepareBitmap(bitmap));
    }

    /**
     * Gives each live slot's species image its own tile in the 256 x 1024 atlas, rows filled left
     * to right, each tile as large as the slot's stored texture size.
     */
    private void loadFishAtlas(GL10 gl) {
        Bitmap atlas = Bitmap.createBitmap(256, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(atlas);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < 15; i++) {
            if (!scene.fish.fishes[i].visible) {
                continue;
            }
            AnimationState state = scene.fish.fishes[i].state;
            int w = state.texWidth;
            int h = state.texHeight;
            // A tile that would pass the 256-pixel width starts a new row below the tallest tile
            // of the current row. For example, three 128-wide tiles put two on the first row and
            // one on the next.
            if (x + w > 256) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            canvas.drawBitmap(decode(FishKeeping.fishImageIds[state.type]), null,
                              new Rect(x, y, x + w, y + h), null);
            // The slot receives its tile's place and size in the atlas.
            scene.fish.setFishFrame(i, x, y, w, h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        loadTexture(gl, textures[1], atlas);
    }
}
