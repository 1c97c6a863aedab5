/*
 * Stand-in for the system's wallpaper host (see README): Robolectric attaches no host to a
 * wallpaper engine, so isPreview() would fail. Engines here are never previews.
 */
package wallpaperhost;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowEngine {
    @Implementation
    protected boolean isPreview() {
        // Android instead reports whether the host shows a preview.
        return false;
    }
}
