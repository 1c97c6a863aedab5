package com.evtatro.anipet.aquarium.engine;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Up to five food pellets, indexed 0 to 4; one batch sinks at a time.
 */
public final class FoodManager {
    final AquariumScene scene;
    private Random random;
    /**
     * The five sprites are made once and reused. drop only restarts them.
     */
    private FishSprite[] pellets = new FishSprite[5];
    private boolean withIcon = false;

    public FoodManager(AquariumScene scene, Random random) {
        this.scene = scene;
        this.random = random;
        for (int i = 0; i < pellets.length; i++) {
            pellets[i] = new FishSprite(this);
        }
    }

    /**
     * Starts one pellet per fish, at most five, scattered up to half a unit around x just below the
     * top edge, and returns how many were started.
     */
    public final int drop(float x, int fishCount) {
        // With no fish no pellet starts. With 8 fish only 5 start.
        int count = Math.min(fishCount, pellets.length);
        for (int i = 0; i < count; i++) {
            // The x offset lies in [-0.5, 0.5), so x = 2 gives 1.5 to 2.5. The y start lies in
            // (-0.5, 0].
            pellets[i].start(x + random.nextFloat() - 0.5f, -0.5f * random.nextFloat());
        }
        return count;
    }

    public final boolean isActive() {
        for (FishSprite pellet : pellets) {
            if (pellet.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For i, this and the accessors below take 0 to 4. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public final boolean hasFood(int i) {
        return pellets[i].isActive();
    }

    public final float getFoodX(int i) {
        return pellets[i].getX();
    }

    public final float getFoodY(int i) {
        return pellets[i].getY();
    }

    public final boolean tryEat(int i, float x, float y) {
        return pellets[i].hitTest(x, y);
    }

    public final float predictFoodY(int i, float moves) {
        return pellets[i].nextY(moves);
    }

    public final void setWithIcon(boolean withIcon) {
        this.withIcon = withIcon;
    }

    public final void draw(GL10 gl) {
        for (FishSprite pellet : pellets) {
            // Every sprite is updated before it is drawn, each frame, active or not.
            pellet.update(withIcon);
            pellet.draw(gl);
        }
    }
}
