/*
 * On click, hands the chosen type, the fish id and the slider's size back to the caller with an OK
 * result and closes the exchange screen.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ChooseListener implements View.OnClickListener {
    private FishExchange activity;

    ChooseListener(FishExchange fishExchange) {
        this.activity = fishExchange;
    }

    @Override
    public final void onClick(View view) {
        int lookupLevel = FishExchange.lookupLevel(this.activity.selectedGroup, this.activity.selectedChild);
        // A negative type, or one beyond fishImageIds, leaves the screen open and returns nothing.
        if (lookupLevel < 0 || lookupLevel >= FishExchange.fishImageIds.length) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("fishId", this.activity.fishId);
        intent.putExtra("fishType", lookupLevel);
        intent.putExtra("fishSize", this.activity.scale);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
