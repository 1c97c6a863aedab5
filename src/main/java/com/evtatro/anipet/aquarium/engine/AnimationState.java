package com.evtatro.anipet.aquarium.engine;

/**
 * Constructor and reset() set identical defaults; change both together.
 */
public final class AnimationState {
    public int count;
    public long elapsed;
    public int frame;
    public float friction;
    public int index;
    public int maxCount;
    public int maxSize;
    public int phase;
    public int step;
    public int target;
    public float speedFactor = 1.0f;
    /**
     * Field initializers run before the constructor body, which sets the same values again.
     */
    public long startTime = System.currentTimeMillis();

    public AnimationState() {
        this.index = -1;
        this.target = -1;
        this.speedFactor = 1.0f;
        this.friction = 0.97f;
        this.frame = 0;
        this.startTime = System.currentTimeMillis();
        this.count = 0;
        this.step = 0;
        this.elapsed = 0L;
        this.phase = 0;
        this.maxSize = 128;
        this.maxCount = 100;
    }

    public final void reset() {
        this.index = -1;
        this.target = -1;
        this.speedFactor = 1.0f;
        this.friction = 0.97f;
        this.frame = 0;
        this.startTime = System.currentTimeMillis();
        this.count = 0;
        this.step = 0;
        this.elapsed = 0L;
        this.phase = 0;
        this.maxSize = 128;
        this.maxCount = 100;
    }
}
