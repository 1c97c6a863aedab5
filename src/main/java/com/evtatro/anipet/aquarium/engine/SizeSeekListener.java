/*
 * Turns the size slider's position into the exchange screen's scale and notifies its list adapter
 * of the change.
 */
package com.evtatro.anipet.aquarium.engine;

import android.widget.SeekBar;

final class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private FishExchange activity;

    SizeSeekListener(FishExchange fishExchange) {
        this.activity = fishExchange;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives 1.0 and each step adds 0.1, e.g. 10 gives 2.0; the adapter may still be
        // null at this point.
        this.activity.scale = (progress / 10.0f) + 1.0f;
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
