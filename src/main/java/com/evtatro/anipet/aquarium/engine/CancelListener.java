/*
 * Closes the exchange screen on click without setting a result here.
 */
package com.evtatro.anipet.aquarium.engine;

import android.view.View;

final class CancelListener implements View.OnClickListener {
    private FishExchange activity;

    CancelListener(FishExchange fishExchange) {
        this.activity = fishExchange;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
