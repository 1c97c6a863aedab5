package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.preference.Preference;
import android.provider.MediaStore;

/**
 * Listener class that lets the user pick an image for a custom background.
 */
final class CustomizeClickListener implements Preference.OnPreferenceClickListener {
  private WallpaperSettings settings = null;

  /**
   * Constructor
   *
   * @param ac The WallpaperSettings context
   */
  CustomizeClickListener(WallpaperSettings ac) {
    // Kept so the picker can be started from the settings activity.
    settings = ac;
  }

  @Override
  public final boolean onPreferenceClick(Preference pref) {
    // The picked image comes back to WallpaperSettings.onActivityResult as request 1.
    final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    settings.startActivityForResult(intent, 1);
    // True marks the click as handled.
    return true;
  }
}
