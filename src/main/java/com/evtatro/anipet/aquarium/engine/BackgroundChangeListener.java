/*
 * Turns the background name chosen in a preference into an android.resource URI under the app's
 * drawable folder, saves it through WallpaperSettings.saveBackgroundUri and raises the static
 * WallpaperSettings.backgroundChanged flag.
 */
package com.evtatro.anipet.aquarium.engine;

import android.preference.Preference;

/**
 * Listener class to keep track of background changes.
 */
final class BackgroundChangeListener implements Preference.OnPreferenceChangeListener {
  private WallpaperSettings backgroundActivity = null;
  
  /**
   * Constructor
   * 
   * @param bc The WallpaperSettings context
   */
  BackgroundChangeListener(WallpaperSettings bc) {
    backgroundActivity = bc;
  }
  
  /* (non-Javadoc)
   * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
   */
  @Override
  public final boolean onPreferenceChange(Preference pref, Object newValue) {
    if(pref != null) {
      // The new value must be a String holding the drawable's resource name.
      final String name = (String)newValue;
      final String uriText = "android.resource://" + backgroundActivity.getPackageName()
                             + "/drawable/" + name;
      WallpaperSettings.saveBackgroundUri(backgroundActivity, uriText);
      WallpaperSettings.backgroundChanged = true;
    }
    // Returning true lets the preference store the new value even when pref is null.
    return true;
  }
}
