/*
 * Connects the wallpaper service's callbacks to a GL render thread and a BackgroundUtils renderer.
 * The constructor builds the renderer, fills in a default config chooser, context factory and
 * window-surface factory, then starts a GlRenderThread with them. Later surface, size and
 * visibility callbacks are forwarded to that thread, while taps, touches and home-screen offsets
 * go to the renderer. onDestroy stops the renderer and then asks the thread to exit.
 */
package com.evtatro.anipet.aquarium.engine;

import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Engine class.  This manages Wallpaper events
 */
final class WallpaperEngine extends WallpaperService.Engine {
  private GlRenderThread renderThread = null;
  private BackgroundUtils renderer = null;
    
  private GLProvider glProvider;
  private Wallpaper wallpaper;
  private ContextFactory contextFactory;
  private EglSurfaceFactory surfaceFactory;
  private ConfigChooser configChooser;

  /**
   * Constructor
   * 
   * @param main The Wallpaper context
   */
  WallpaperEngine(Wallpaper main) {
    // Engine is an inner class of WallpaperService, so its enclosing service instance must be
    // named explicitly in the super call.
    main.super();
    this.wallpaper = main;
    renderer = new BackgroundUtils(main, main.getApplication());
    // Execute the setRenderer code(s)
    final BackgroundUtils r = renderer;
    if (renderThread != null) {
      throw new IllegalStateException(
             "setRenderer has already been called for this instance.");
    }
    // Each factory falls back to a default when unset; the RGB565 chooser aims for 5/6/5-bit
    // color.
    if (configChooser == null) {
      configChooser = new Rgb565ConfigChooser();
    }
    if (contextFactory == null) {
      contextFactory = new DefaultContextFactory();
    }
    if (surfaceFactory == null) {
      surfaceFactory = new EglWindowSurfaceFactory();
    }
    // Start the rendering thread
    renderThread = new GlRenderThread(wallpaper, r, configChooser,
                                      contextFactory, surfaceFactory,
                                      glProvider);
    // The thread starts before any surface exists; the surface reaches it later through setSurface
    // in onSurfaceCreated.
    renderThread.start();
  }


  /*
   * (non-Javadoc)
   * 
   * @see android.service.wallpaper.WallpaperService.Engine#onCommand(java.lang.String, int, int,
   * int, android.os.Bundle, boolean)
   */
  @Override
  public final Bundle onCommand(String action, int x, int y, int xOffset, Bundle extras,
                                boolean resultRequested) {
    // Every command is treated as a tap at x, y whatever its action string, and returning null
    // gives no result back.
    if (renderer != null) renderer.onTap(x, y);
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.service.wallpaper.WallpaperService.Engine#onCreate(android.view.SurfaceHolder)
   */
  @Override
  public final void onCreate(SurfaceHolder surfaceHolder) {
    super.onCreate(surfaceHolder);
    
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.service.wallpaper.WallpaperService.Engine#onDestroy()
   */
  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (renderer != null) {
      renderer.onDestroy();
    }
    // The renderer is torn down first, then the thread is asked to exit.
    renderThread.requestExit();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.service.wallpaper.WallpaperService.Engine#onOffsetsChanged(float, float, float,
   * float, int, int)
   */
  @Override
  public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                     float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    if (renderer != null) {
      // Only the horizontal offset is used; the framework reports it in the range 0 to 1 across
      // home screens.
      renderer.onTilt(xOffset);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.service.wallpaper.WallpaperService.Engine#onSurfaceChanged(android.view.SurfaceHolder,
   * int, int, int)
   */
  @Override
  public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    super.onSurfaceChanged(holder, format, width, height);
    // The thread receives the new size after the base class has handled the change.
    renderThread.onSizeChanged(width, height);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.service.wallpaper.WallpaperService.Engine#onSurfaceCreated(android
   * .view.SurfaceHolder)
   */
  @Override
  public final void onSurfaceCreated(SurfaceHolder surfaceHolder) {
    super.onSurfaceCreated(surfaceHolder);
    // The thread gets the holder first, then the renderer is suspended when this engine is a
    // preview and unsuspended otherwise.
    renderThread.setSurface(surfaceHolder);
    if (renderer != null) renderer.setSuspended(isPreview());
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.service.wallpaper.WallpaperService.Engine#onSurfaceDestroyed(android
   * .view.SurfaceHolder)
   */
  @Override
  public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
    // Rendering is paused before the base class tears down the surface.
    renderThread.onPause();
    super.onSurfaceDestroyed(surfaceHolder);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.service.wallpaper.WallpaperService.Engine#onTouchEvent(android.view.MotionEvent)
   */
  @Override
  public final void onTouchEvent(MotionEvent event) {
    if (renderer != null) {
      final int act = event.getAction();
      // Touch events are turned off once the finger is lifted
      if (act == MotionEvent.ACTION_UP) setTouchEventsEnabled(false);
      // Only down, move and up actions reach the renderer; other actions, such as cancel, go only
      // to the base class.
      if ((act == MotionEvent.ACTION_DOWN) || (act == MotionEvent.ACTION_MOVE)
          || (act == MotionEvent.ACTION_UP)) renderer.onTouchEvent(event);
    }
    super.onTouchEvent(event);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.service.wallpaper.WallpaperService.Engine#onVisibilityChanged(boolean)
   */
  @Override
  public final void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    // Visibility controls rendering: the thread resumes when the wallpaper is shown and pauses
    // when it is hidden.
    if (visible) {
      renderThread.resumeRendering();
    } else {
      renderThread.pauseRendering();
    }
  }

}
