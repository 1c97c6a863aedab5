package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.os.Handler;
import android.text.format.Time;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Owns up to 15 fish; only the first activeCount slots are updated, drawn, counted or hit-tested.
 */
public class aniPetFish {
    static int segmentCount;
    public static int activeCount;
    Handler handler = new Handler();
    Fish[] fishes = null;
    FoodManager foodManager = null;
    boolean fishCanDie = false;
    boolean speedVariation = false;
    AquariumScene scene = null;
    Random random = null;
    Time time = null;
    Context context = null;
    private int maxFishCount = 15;
    float[] vertexBuffer = null;

    static {
        segmentCount = 16;
        activeCount = 15;
        // The native library must load before any native method here is called.
        System.loadLibrary("aniPetFish");
    }

    public aniPetFish(AquariumScene aquariumScene, Context context, Random random, FoodManager fishFoodManager) {
        this.context = context;
        this.scene = aquariumScene;
        this.random = random;
        this.time = new Time();
        this.foodManager = fishFoodManager;
        this.fishes = new Fish[this.maxFishCount];
        for (int i = 0; i < this.maxFishCount; i++) {
            this.fishes[i] = new Fish(this, context, i);
        }
        // The native side keeps the strip of one fish, segmentCount (16) segments long.
        nativeCreate(segmentCount);
    }

    static float randomX(aniPetFish fish) {
        // Random x in (-width, width].
        return (0.5f - fish.random.nextFloat()) * fish.scene.sceneWidth * 2.0f;
    }

    static float randomY(aniPetFish fish) {
        // Random y in (-height/2, height/2].
        return (0.5f - fish.random.nextFloat()) * fish.scene.sceneHeight;
    }

    public static void destroy() {
        nativeDestroy();
    }

    public static native void nativeCreate(int i);

    public static native void nativeDestroy();

    public static native void nativeDrawElements();

    public static native void nativeSetVertexBuffer(float[] fArr);

    public final void updateAll() {
        if (this.fishes != null) {
            for (int i = 0; i < activeCount; i += 1) {
                if (this.fishes[i] != null && this.fishes[i].visible == true) {
                    this.fishes[i].update();
                }
            }
        }
    }

    // Preferred fish take the first slots; the rest fill the remaining ones
    public final void assignSlots(int i) {
        int nextSlot;
        int i2 = 0;
        for (int i3 = 0; i3 < activeCount; i3++) {
            Fish fish = this.fishes[i3];
            if (fish.visible && !fish.isDead() && fish.isHungry()) {
                i2++;
            }
        }
        if (i2 > 0) {
            if (i2 >= i) {
                int i4 = 0;
                for (int i5 = 0; i5 < activeCount; i5++) {
                    Fish fish2 = this.fishes[i5];
                    if (fish2.visible && !fish2.isDead() && fish2.isHungry()) {
                        if (i4 < i) {
                            nextSlot = i4 + 1;
                            fish2.targetIndex = i4;
                        } else {
                            fish2.targetIndex = this.random.nextInt(i);
                            nextSlot = i4;
                        }
                    } else {
                        nextSlot = i4;
                    }
                    i4 = nextSlot;
                }
            } else {
                int i6 = 0;
                int i7 = 0;
                while (i7 < activeCount) {
                    Fish fish3 = this.fishes[i7];
                    if (fish3.visible && !fish3.isDead() && fish3.isHungry()) {
                        fish3.targetIndex = i6;
                        i6++;
                    }
                    i7++;
                }
                for (int i8 = 0; i8 < activeCount; i8++) {
                    Fish fish4 = this.fishes[i8];
                    if (fish4.visible && !fish4.isDead() && !fish4.isHungry()) {
                        if (i6 < i) {
                            fish4.targetIndex = i6;
                            i6++;
                        } else {
                            // Overflow non-preferred fish are kept out of the preferred slots 0 to
                            // i2-1.
                            fish4.targetIndex = this.random.nextInt(i - i2) + i2;
                        }
                    }
                }
            }
        } else {
            int i9 = 0;
            for (int i10 = 0; i10 < activeCount; i10++) {
                Fish fish5 = this.fishes[i10];
                if (fish5.visible && !fish5.isDead()) {
                    if (i9 < i) {
                        fish5.targetIndex = i9;
                        i9++;
                    } else {
                        fish5.targetIndex = this.random.nextInt(i);
                    }
                }
            }
        }
    }

    public final void setFishFrame(int i, int i2, int i3, int i4, int i5) {
        // Indexes outside 0 to 14 are ignored.
        if (this.fishes != null && i >= 0 && i < this.maxFishCount) {
            this.fishes[i].setTile(i2, i3, i4, i5);
        }
    }

    public final void applySettings(Context context) {
        this.fishCanDie = WallpaperSettings.isFishDie(context);
        this.speedVariation = WallpaperSettings.isFishSpeedVariation(context);
        float fishSpeed = WallpaperSettings.getFishSpeed(context);
        // Base speed is 0.003 of the speed setting, e.g. 2 gives 0.006; feed(0) refreshes each
        // fish's fading and saves it.
        float f = fishSpeed * 0.003f;
        for (int i = 0; i < this.maxFishCount; i++) {
            Fish fish = this.fishes[i];
            if (fish != null) {
                fish.setTurnRange(fishSpeed);
                fish.setSpeed(f);
                fish.feed(0.0f);
            }
        }
    }

    /**
     * Assumes the first activeCount entries are non-null; f is the view's centre x that each fish
     * turns around.
     */
    public final void drawAll(GL10 gl10, float f) {
        for (int i = 0; i < activeCount; i += 1) {
            Fish fish = this.fishes[i];
            if (fish.visible && !fish.isDead()) {
                fish.move(f);
                fish.draw(gl10);
            }
        }
    }

    /**
     * Every fish under the point is touched, not only the first, and the result is true if any
     * was.
     */
    public final boolean hitTest(float f, float f2) {
        boolean z = false;
        if (this.fishes == null) {
            return false;
        }
        for (int i = 0; i < activeCount; i += 1) {
            Fish fish = this.fishes[i];
            if (fish != null && fish.visible && !fish.isDead() && fish.hitTest(f, f2)) {
                fish.accumulate();
                z = true;
            }
        }
        return z;
    }

    public final int countAlive() {
        int i = 0;
        for (int i2 = 0; i2 < activeCount; i2 += 1) {
            Fish fish = this.fishes[i2];
            if (fish.visible && !fish.isDead()) {
                i++;
            }
        }
        return i;
    }

    public final void resetAll() {
        for (int i = 0; i < this.maxFishCount; i++) {
            Fish fish = this.fishes[i];
            if (fish != null) {
                fish.reload(this.context);
            }
        }
    }
}
