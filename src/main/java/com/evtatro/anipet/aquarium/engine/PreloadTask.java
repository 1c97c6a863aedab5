package com.evtatro.anipet.aquarium.engine;

final class PreloadTask implements Runnable {
    private Fish owner;

    PreloadTask(Fish fish) {
        this.owner = fish;
    }

    @Override
    public final void run() {
        // Saves the owner's state through its tank's context.
        AquariumDbHelper.saveFishToPrefs(this.owner.fish.context, this.owner.state);
    }
}
