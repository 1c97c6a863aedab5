package com.evtatro.anipet.aquarium.engine;

final class PreloadTask implements Runnable {
    private Fish owner;

    PreloadTask(Fish fish) {
        this.owner = fish;
    }

    @Override
    public final void run() {
        // Shows the owner's message through its tank's context.
        Notifier.show(this.owner.tank.context, this.owner.message);
    }
}
