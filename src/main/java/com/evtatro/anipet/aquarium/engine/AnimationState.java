/*
 * Mutable record of one animated creature's counters, timers, texture size and scale, kept in
 * public fields that other code reads and writes directly. The constructor and reset assign the
 * same defaults, so a reset object matches a new one except for updateTime, which takes the
 * current clock.
 */
package com.evtatro.anipet.aquarium.engine;

public final class AnimationState {
    public int touchCount;
    public long babyTime;
    public int food;
    public float energy;
    public int index;
    public int texHeight;
    public int texWidth;
    public int babyCount;
    public int havingBaby;
    public int type;
    public float size = 1.0f;
    public long updateTime = System.currentTimeMillis();

    public AnimationState() {
        this.index = -1;
        this.type = -1;
        this.size = 1.0f;
        this.energy = 0.97f;
        this.food = 0;
        this.updateTime = System.currentTimeMillis();
        this.touchCount = 0;
        this.havingBaby = 0;
        this.babyTime = 0L;
        this.babyCount = 0;
        this.texWidth = 128;
        this.texHeight = 100;
    }

    /**
     * Keep these values identical to the constructor's; index and type both go back to -1 and
     * energy to 0.97.
     */
    public final void reset() {
        this.index = -1;
        this.type = -1;
        this.size = 1.0f;
        this.energy = 0.97f;
        this.food = 0;
        this.updateTime = System.currentTimeMillis();
        this.touchCount = 0;
        this.havingBaby = 0;
        this.babyTime = 0L;
        this.babyCount = 0;
        this.texWidth = 128;
        this.texHeight = 100;
    }
}
