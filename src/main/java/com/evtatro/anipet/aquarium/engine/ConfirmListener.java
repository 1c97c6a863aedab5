/*
 * Closes the exchange screen with an OK result that carries the fish id but no chosen type or
 * size.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ConfirmListener implements View.OnClickListener {
    private FishExchange activity;

    ConfirmListener(FishExchange fishExchange) {
        this.activity = fishExchange;
    }

    /**
     * Returns the fish id with type -1 and size 1.0.
     */
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("fishId", this.activity.fishId);
        // -1 is also the type that AnimationState starts at and resets to.
        intent.putExtra("fishType", -1);
        intent.putExtra("fishSize", 1.0f);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
