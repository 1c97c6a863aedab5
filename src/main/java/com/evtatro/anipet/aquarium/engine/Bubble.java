/*
 * Sways x back and forth around baseX for its BubbleSystem, using that system's random source and
 * per-frame step; y is not changed here.
 */
package com.evtatro.anipet.aquarium.engine;

public final class Bubble {
    private BubbleSystem system;
    private int cycleFrames;
    private int riseFrames;
    private int holdFrames;
    private int tick;
    public float x;
    public float y;
    public float baseX;
    public float baseY;
    public float scaleX;
    public float scaleY;

    public Bubble(BubbleSystem bubbleSystem) {
        this.system = bubbleSystem;
        this.x = 0.0f;
        this.y = 0.0f;
        this.baseX = 0.0f;
        this.baseY = 0.0f;
        this.scaleX = 10.0f;
        this.scaleY = 10.0f;
        this.riseFrames = (int) ((this.system.random.nextFloat() + 1.0f) * 10.0f);
        this.holdFrames = this.riseFrames * 3;
        this.cycleFrames = this.riseFrames * 4;
        this.tick = 0;
    }

    public final void update() {
        this.tick++;
        // For riseFrames r the cycle is 4r ticks: phases 0 to r-1 and 3r to 4r-1 move right and r
        // to 3r-1 move left, so each cycle spends 2r ticks each way and the net drift is zero;
        // with r=10 the swing spans 20 steps.
        int i = this.tick % this.cycleFrames;
        if (i < this.riseFrames || i >= this.holdFrames) {
            this.x += this.system.spacing;
        } else {
            this.x -= this.system.spacing;
        }
    }

    public final void reset(int riseFrames) {
        this.riseFrames = riseFrames;
        this.holdFrames = this.riseFrames * 3;
        this.cycleFrames = this.riseFrames * 4;
        // A random phase keeps the columns out of step; r must be positive, or the modulo in
        // update and nextInt fail.
        this.tick = this.system.random.nextInt(this.cycleFrames);
        this.x = this.baseX;
    }
}
