package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.view.View;

/**
 * Listener class to handle a click on the fish exchange button
 */
final class FishListButtonListener implements View.OnClickListener {
  
  private FishListAdapter adapter = null;
  
  /**
   * Constructor
   * 
   * @param fla FishListAdapter context
   */
  FishListButtonListener(FishListAdapter fla) {
    adapter = fla;
  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View v) {
    // The tag must be the fish index as a decimal String. A missing tag ignores the click, and a
    // non-numeric tag throws NumberFormatException.
    final String tag = (String)v.getTag();
    if (tag == null) return;
    final int fishIndex = Integer.parseInt(tag);
    if (fishIndex < 0 || fishIndex >= adapter.getCount()) return;
    final Intent intent = new Intent(adapter.fishKeeping.context, FishExchange.class);
    intent.putExtra("fishId", fishIndex);
    // Request code 100 identifies this result when it returns to fishKeeping.
    adapter.fishKeeping.startActivityForResult(intent, 100);
  }

}
