package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.preference.Preference;

/**
 * Listener class that opens the aniPet info screen.
 */
final class InfoClickListener implements Preference.OnPreferenceClickListener {
  private WallpaperSettings backgroundActivity = null;
  
  /**
   * Constructor
   * 
   * @param bc The WallpaperSettings context
   */
  InfoClickListener(WallpaperSettings bc) {
    backgroundActivity = bc;
  }

  /* (non-Javadoc)
   * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
   */
  @Override
  public final boolean onPreferenceClick(Preference pref) {
    final Intent intent = new Intent(backgroundActivity, aniPet.class);
    // Sets the LaunchedFromSettings extra for aniPet. NEW_TASK starts aniPet in a separate task.
    intent.putExtra("LaunchedFromSettings", true);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    backgroundActivity.startActivity(intent);
    return true;
  }
}
