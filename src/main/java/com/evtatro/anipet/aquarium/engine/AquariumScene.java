/*
 * Holds the aquarium's scene state and routes draw calls and touches to the background, fish,
 * food, bubble and overlay parts built in the constructor, which all share one seeded Random.
 * Scene size is kept in world units, 6 by 10 until setSceneSize runs. In landscape mode on an
 * upright surface the size is stored swapped, and rotateForLandscape turns the GL view by -90
 * degrees. applyPreferences loads the settings that touch handling and the offset depend on, and
 * it recomputes the rotation from the current size. Touch handling converts screen points to scene
 * points and returns a code for what happened.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class AquariumScene {
    private static String logTag = "Aquarium";

    /**
     * Scene extent in world units; after setSceneSize these hold the possibly swapped size, so
     * width is the horizontal axis of the rotated scene.
     */
    public float sceneWidth = 6.0f;
    public float sceneHeight = 10.0f;

    /**
     * Scroll position set by setOffset; getOffsetX treats 0.5 as centred.
     */
    private float offset = 0.0f;
    private boolean backgroundMovable = true;
    private boolean initialized = false;

    public aniPetFish fish = null;

    private BubbleSystem lightEffect = null;
    private BackgroundLayer background = null;
    private FoodManager foodManager = null;
    private OverlayEffect overlay = null;
    private Random random = null;

    private boolean launchSettingsEnabled = false;

    private boolean landscapeMode = false;
    /**
     * True when landscape mode is on and the surface is taller than wide; drawing is then rotated
     * and horizontal scrolling is ignored.
     */
    private boolean rotated = false;

    public AquariumScene(Context context) {
        // Fish-keeping data is loaded before the fish are built, and the food manager is created
        // before the fish, which are given it.
        FishKeeping.load(context);
        random = new Random();
        random.setSeed(System.currentTimeMillis());
        background = new BackgroundLayer();
        background.updateQuad(sceneWidth, sceneHeight);
        foodManager = new FoodManager(this, random);
        fish = new aniPetFish(this, context, random, foodManager);
        overlay = new OverlayEffect(this, random);
        lightEffect = new BubbleSystem(this, random);
    }

    /**
     * Maps the offset to a horizontal shift centred on 0.5: offset 1.0 with width 6 gives
     * (1.0-0.5)*6 = 3.0. A scene wider than tall damps the shift to 12.4 percent, so width 10
     * gives 5*0.124 = 0.62. Returns 0 when background movement is off or the scene is rotated.
     */
    public final float getOffsetX() {
        float ofs = (offset - 0.5f) * sceneWidth;
        if (sceneWidth > sceneHeight) {
            ofs = ofs * 0.124f;
        }
        if (backgroundMovable && !rotated) {
            return ofs;
        }
        return 0.0f;
    }

    /**
     * Returns 0 when nothing happened, 1 when the settings screen was opened, 2 when a fish was
     * hit and 3 when food was dropped; x_ofs is the current background shift and is added to x.
     */
    public final int handleTouch(Context context, float x, float y, float x_ofs) {
        int result = 0;

        if (fish == null || foodManager == null) {
            return result;
        }

        if (launchSettingsEnabled) {
            // Settings hot spot near one corner: in a 6 by 10 portrait scene x1 = -2.4 and y1 =
            // 4.0, so the box below spans x -2.9..-0.9 and y 3.5..4.5; the axes swap when rotated.
            float x1 = -sceneWidth / 2.0f * 0.8f;
            float y1 = sceneHeight / 2.0f * ((sceneWidth > sceneHeight) ? 0.6f : 0.8f);
            if (rotated) {
                x1 = -sceneHeight / 2.0f * 0.8f;
                y1 = sceneWidth / 2.0f * ((sceneHeight > sceneWidth) ? 0.6f : 0.8f);
            }
            float delta = 0.5f;
            if (x >= x1-delta && x <= x1+delta+1.0f && y >= y1-delta && y <= y1+delta) {
                // show preferences
                Intent intent = new Intent(context, WallpaperSettings.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = 1;
                return result;
            }
        }

        // Undoes the view rotation so the hit test uses scene axes; the offset is dropped because
        // getOffsetX returns 0 while rotated.
        if (rotated) {
            x_ofs = 0.0f;
            float t = x;
            x = -y;
            y = t;
        }
        x = x_ofs + x;

        boolean touched = fish.hitTest(x, y);
        if (touched) {
            if (WallpaperSettings.isFishTouchVibration(context)) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(100);
                }
            }
            result = 2;
        } else {
            // Only one batch of food at a time, and none when no fish is alive; otherwise the drop
            // returns a slot count that is shared out among the living fish.
            if (foodManager.isActive()) {
                // Food is already in the water
                result = 0;
            } else {
                int inWaterFish = fish.countAlive();
                if (inWaterFish == 0) {
                    result = 0;
                } else {
                    int numSlot = foodManager.drop(x, inWaterFish);
                    fish.assignSlots(numSlot);
                    result = 3;
                }
            }
        }

        return result;
    }

    public final void setOffset(float ofs) {
        offset = ofs;
    }

    public final void setSceneSize(float scene_width, float scene_height) {
        // Rotation is decided from the raw surface size, so it must be computed before the swap
        // below.
        rotated = (landscapeMode && scene_width < scene_height);

        float t;
        // When rotated, width and height are swapped: a 6 by 10 surface becomes a 10 by 6 scene.
        if (rotated) {
            t = scene_height;
            scene_height = scene_width;
        } else {
            t = scene_width;
        }

        // The background quad is rebuilt only when the size actually changes.
        if (sceneWidth != t || sceneHeight != scene_height) {
            sceneWidth = t;
            sceneHeight = scene_height;
            if (background != null) {
                background.updateQuad(sceneWidth, sceneHeight);
            }
        }
    }

    public final void applyPreferences(Context context) {
        if (fish != null) {
            fish.applySettings(context);
        }
        initialized = true;
        backgroundMovable = WallpaperSettings.isBackgroundMovable(context);
        if (lightEffect != null) {
            lightEffect.setLevel(WallpaperSettings.getLightAnimationSpeed(context));
        }
        launchSettingsEnabled = WallpaperSettings.isLaunchSettings(context);

        landscapeMode = WallpaperSettings.isLandscapeMode(context);
        // Passes the unswapped surface size back in so rotation is recomputed against the new
        // landscape setting: a stored rotated 10 by 6 scene is re-entered as 6 by 10.
        if (rotated) {
            this.setSceneSize(sceneHeight, sceneWidth);
        } else {
            this.setSceneSize(sceneWidth, sceneHeight);
        }
    }

    public final void drawBackground(GL10 gl) {
        if (background != null) {
            background.draw(gl);
        }
    }

    public final void drawFish(GL10 gl, float offsetX) {
        if (fish != null) {
            fish.drawAll(gl, offsetX);
        }
    }

    public final void drawFood(GL10 gl, boolean withIcon) {
        if (foodManager.isActive()) {
            foodManager.setWithIcon(withIcon);
            foodManager.draw(gl);
        }
    }

    /**
     * Rotates by -90 degrees about the screen axis only while rotated; otherwise the GL matrix is
     * left unchanged.
     */
    public final void rotateForLandscape(GL10 gl) {
        if (rotated) {
            gl.glRotatef(-90.0f , 0.0f, 0.0f, 1.0f);
        }
    }

    public final void drawOverlay(GL10 gl, float offsetX) {
        if (overlay != null) {
            overlay.drawParticles(gl, offsetX);
        }
    }

    public final boolean hasFood() {
        if (foodManager == null) {
            return false;
        }

        return foodManager.isActive();
    }

    public final void drawBubbles(GL10 gl, float offsetX) {
        if (lightEffect != null) {
            lightEffect.draw(gl, offsetX);
        }
    }

    /**
     * Even odds: nextInt(10) yields 0..9, and values 0..4 give true.
     */
    public final boolean rollChance() {
        int i = random.nextInt(10);
        if (i < 5) {
            return true;
        } else {
            return false;
        }
    }

    public final void updateFish() {
        if (fish != null) {
            fish.updateAll();
        }
    }

    public final void resetFish() {
        if (fish != null) {
            fish.resetAll();
        }
    }
}
