package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.preference.Preference;

/**
 * Listener class to manage a click on the Fishkeeping settings button.
 */
final class FishkeepingClickListener implements Preference.OnPreferenceClickListener {
  private WallpaperSettings settings = null;
  
  /**
   * Constructor
   * 
   * @param ac The WallpaperSettings context
   */
  FishkeepingClickListener(WallpaperSettings ac) {
    settings = ac;
  }

  /* (non-Javadoc)
   * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
   */
  @Override
  public final boolean onPreferenceClick(Preference pref) {
    Intent intent = new Intent(settings, FishKeeping.class);
    // FishKeeping is started with displaySettings set to false. Returning true marks the click as
    // handled.
    intent.putExtra("displaySettings", false);
    settings.startActivity(intent);
    return true;
  }
}
