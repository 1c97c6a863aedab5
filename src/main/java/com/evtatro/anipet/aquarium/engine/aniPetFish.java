/*
 * Owns a fixed pool of fifteen Fish for one tank and drives them each frame. updateAll steps them,
 * drawAll moves and renders them, hitTest passes touches to them, and assignSlots hands out
 * targetIndex values. Only the first activeCount fish, a static shared by every instance, take
 * part in these loops, while applySettings, setFishFrame and resetAll reach the whole pool. A
 * native library is loaded with the class; the constructor sets up its state and the static
 * destroy releases it.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.os.Handler;
import android.text.format.Time;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class aniPetFish {
    static int segmentCount;
    /**
     * Must not exceed the pool size of 15, since the loops index fishes up to activeCount-1.
     */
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
        // Runs when the class loads, before any native method can be called; if the library cannot
        // be loaded, loading the class fails.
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
        // Values run from just above -width to +width: a draw of 0 gives +width and 0.5 gives 0.
        return (0.5f - fish.random.nextFloat()) * fish.scene.sceneWidth * 2.0f;
    }

    static float randomY(aniPetFish fish) {
        // Values run from just above -height/2 to +height/2, spanning the full scene height.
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
                // Visible dead fish are still updated here, unlike in drawAll and countAlive.
                if (this.fishes[i] != null && this.fishes[i].visible == true) {
                    this.fishes[i].update();
                }
            }
        }
    }

    // Hungry fish take the first slots; the rest fill the remaining ones
    public final void assignSlots(int slotCount) {
        int nextSlot;
        // Only visible, live fish are counted and placed; every entry up to activeCount must be
        // non-null.
        int hungryCount = 0;
        for (int i = 0; i < activeCount; i++) {
            Fish fish = this.fishes[i];
            if (fish.visible && !fish.isDead() && fish.isHungry()) {
                hungryCount++;
            }
        }
        if (hungryCount > 0) {
            // If there are at least as many hungry fish as slots, the first slotCount hungry fish
            // get 0,1,2 and so on and the rest get random slots, while fish that are not hungry
            // keep their old targetIndex; e.g. 6 hungry fish and 4 slots give 0,1,2,3 and then two
            // random slots.
            if (hungryCount >= slotCount) {
                int slot = 0;
                for (int i = 0; i < activeCount; i++) {
                    Fish fish = this.fishes[i];
                    if (fish.visible && !fish.isDead() && fish.isHungry()) {
                        if (slot < slotCount) {
                            nextSlot = slot + 1;
                            fish.targetIndex = slot;
                        } else {
                            fish.targetIndex = this.random.nextInt(slotCount);
                            nextSlot = slot;
                        }
                    } else {
                        nextSlot = slot;
                    }
                    slot = nextSlot;
                }
            } else {
                // Hungry fish take 0 to hungryCount-1 in pool order and other live fish continue
                // from there; e.g. 2 hungry fish, 5 others and 5 slots give the hungry fish 0,1,
                // three others 2,3,4, and the last two random slots from 2 to 4.
                int slot = 0;
                int j = 0;
                while (j < activeCount) {
                    Fish fish = this.fishes[j];
                    if (fish.visible && !fish.isDead() && fish.isHungry()) {
                        fish.targetIndex = slot;
                        slot++;
                    }
                    j++;
                }
                for (int i = 0; i < activeCount; i++) {
                    Fish fish = this.fishes[i];
                    if (fish.visible && !fish.isDead() && !fish.isHungry()) {
                        if (slot < slotCount) {
                            fish.targetIndex = slot;
                            slot++;
                        } else {
                            // Overflow fish that are not hungry are kept out of the hungry fish's
                            // slots 0 to hungryCount-1.
                            fish.targetIndex =
                                    this.random.nextInt(slotCount - hungryCount) + hungryCount;
                        }
                    }
                }
            }
        } else {
            // With no fish hungry, live fish take slots in pool order and extra fish get any
            // random slot; slotCount must be positive whenever a live fish exists, or nextInt
            // throws.
            int slot = 0;
            for (int i = 0; i < activeCount; i++) {
                Fish fish = this.fishes[i];
                if (fish.visible && !fish.isDead()) {
                    if (slot < slotCount) {
                        fish.targetIndex = slot;
                        slot++;
                    } else {
                        fish.targetIndex = this.random.nextInt(slotCount);
                    }
                }
            }
        }
    }

    public final void setFishFrame(int index, int x, int y, int w, int h) {
        // Bounds are checked against the full pool rather than activeCount, and out-of-range
        // indices are ignored.
        if (this.fishes != null && index >= 0 && index < this.maxFishCount) {
            this.fishes[index].setTile(x, y, w, h);
        }
    }

    public final void applySettings(Context context) {
        this.fishCanDie = WallpaperSettings.isFishDie(context);
        this.speedVariation = WallpaperSettings.isFishSpeedVariation(context);
        float fishSpeed = WallpaperSettings.getFishSpeed(context);
        // Base speed is 0.003 of the speed setting, e.g. 2 gives 0.006; feed(0) refreshes each
        // fish's fading and saves it.
        float baseSpeed = fishSpeed * 0.003f;
        // Loops over the whole pool, so fish beyond activeCount are updated too.
        for (int i = 0; i < this.maxFishCount; i++) {
            Fish fish = this.fishes[i];
            if (fish != null) {
                // The turn range takes the raw setting while the speed takes the scaled one.
                fish.setTurnRange(fishSpeed);
                fish.setSpeed(baseSpeed);
                fish.feed(0.0f);
            }
        }
    }

    /**
     * Assumes the first activeCount entries are non-null; centerX is the view's centre x that each
     * fish turns around.
     */
    public final void drawAll(GL10 gl10, float centerX) {
        for (int i = 0; i < activeCount; i += 1) {
            Fish fish = this.fishes[i];
            if (fish.visible && !fish.isDead()) {
                // Moving inside the draw loop advances each fish once per rendered frame.
                fish.move(centerX);
                fish.draw(gl10);
            }
        }
    }

    public final boolean hitTest(float x, float y) {
        boolean touched = false;
        if (this.fishes == null) {
            return false;
        }
        for (int i = 0; i < activeCount; i += 1) {
            Fish fish = this.fishes[i];
            if (fish != null && fish.visible && !fish.isDead() && fish.hitTest(x, y)) {
                // Every fish under the point is counted, not just the first; the result only says
                // whether any fish was hit.
                fish.accumulate();
                touched = true;
            }
        }
        return touched;
    }

    public final int countAlive() {
        int alive = 0;
        for (int i = 0; i < activeCount; i += 1) {
            Fish fish = this.fishes[i];
            if (fish.visible && !fish.isDead()) {
                alive++;
            }
        }
        return alive;
    }

    public final void resetAll() {
        for (int i = 0; i < this.maxFishCount; i++) {
            Fish fish = this.fishes[i];
            if (fish != null) {
                // Reloads every pool entry, including those beyond activeCount.
                fish.reload(this.context);
            }
        }
    }
}
