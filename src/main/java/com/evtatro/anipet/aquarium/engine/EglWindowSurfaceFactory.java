package com.evtatro.anipet.aquarium.engine;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class EglWindowSurfaceFactory implements EglSurfaceFactory {
  /**
   * Create an EGL surface backed by a window, retrying until the surface
   * can be created.
   *
   * @param egl EGL10 object
   * @param display EGLDisplay object
   * @param config EGLConfig to use to create the surface
   * @param window the native window to be associated with the EGL surface
   *
   * @return EGLSurface created from a native window
   */
  @Override
  public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
                                              EGLConfig config, Object window) {
    // The loop ends only when eglCreateWindowSurface returns a non-null surface, so this method
    // never returns null but can block its thread for as long as creation keeps failing.
    // Exceptions are logged and retried after a 10 ms sleep.
    EGLSurface result = null;
    while (result == null) {
      try {
        result = egl.eglCreateWindowSurface(display, config, window, null);
      } catch (Throwable t) {
        Log.w("Wallpaper", "egl.eglCreateWindowSurface() exception, retry...");
      } finally {
        if (result == null) {
          // Sleep and retry until a surface is created.
          try {Thread.sleep(10);} catch (InterruptedException e) {}
        }
      }
    }
    return result;
  }

  @Override
  public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
    egl.eglDestroySurface(display, surface);
  }
}
