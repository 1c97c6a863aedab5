package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.view.View;

final class ConfirmListener implements View.OnClickListener {
    private FishExchange activity;

    ConfirmListener(FishExchange fishExchange) {
        this.activity = fishExchange;
    }

    /**
     * Returns the fish id with type -1 and size 1.0; -1 is RESULT_OK.
     */
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("fishId", this.activity.fishId);
        intent.putExtra("fishType", -1);
        intent.putExtra("fishSize", 1.0f);
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
