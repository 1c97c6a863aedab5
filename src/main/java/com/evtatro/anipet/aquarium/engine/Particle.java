/*
 * One particle of an OverlayEffect, starting at the origin with a random size from 0.5 up to 1.5
 * and a speed between just over half its size and its full size.
 */
package com.evtatro.anipet.aquarium.engine;

public final class Particle {
    final OverlayEffect owner;
    public boolean done;
    public float size;
    public float speed;
    public float x;
    public float y;

    public Particle(OverlayEffect overlayEffect) {
        this.owner = overlayEffect;
        this.x = 0.0f;
        this.y = 0.0f;
        this.size = (overlayEffect.random.nextFloat() - 0.5f) + 1.0f;
        this.speed = this.size * (1.0f - (this.owner.random.nextFloat() * 0.5f));
        this.done = false;
    }
}
