package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An interface for customizing the eglCreateWindowSurface and eglDestroySurface
 * calls.
 */
public interface EglSurfaceFactory {
  /**
   * Create an EGL surface for the current EGL context. A hook for creating an EGL surface.
   *
   * @param egl EGL10 object
   * @param display EGLDisplay object
   * @param config EGLConfig to use to create the surface
   * @param window the native window
   *
   * @return EGLSurface created from a native window
   */
  EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
                                 Object window);

  /**
   * Destroy an EGL surface for the current EGL context. A hook for destroying the EGL surface.
   *
   * @param egl EGL10 object
   * @param display EGLDisplay object
   * @param surface The surface to be destroyed
   */
  void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
