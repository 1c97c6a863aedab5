/*
 * Holds one float value, starting at zero, with its owning aniPetFish.
 */
package com.evtatro.anipet.aquarium.engine;

final class FishState {
    public float value;
    private aniPetFish fish;

    public FishState(aniPetFish liveWallpaper) {
        this.fish = liveWallpaper;
        this.value = 0.0f;
    }
}
