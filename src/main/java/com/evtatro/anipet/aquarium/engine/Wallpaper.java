/*
 * Live wallpaper service that gives each engine request a new WallpaperEngine bound to this
 * service.
 */
package com.evtatro.anipet.aquarium.engine;

import android.service.wallpaper.WallpaperService;

public class Wallpaper extends WallpaperService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
