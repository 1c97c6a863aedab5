package com.evtatro.anipet.aquarium.engine;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Holds the render thread's EGL display, config, context and window surface. The context outlives
 * the surface, so a surface made again after a pause hands back the same GL.
 */
final class EglHelper {
    private ConfigChooser configChooser;
    private ContextFactory contextFactory;
    private EglSurfaceFactory surfaceFactory;
    private GLProvider glProvider;

    EGL10 egl;
    EGLDisplay eglDisplay;
    EGLSurface eglSurface;
    private EGLConfig eglConfig;
    private EGLContext eglContext;

    EglHelper(Wallpaper wallpaper, ConfigChooser configChooser, ContextFactory contextFactory,
              EglSurfaceFactory surfaceFactory, GLProvider glProvider) {
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glProvider = glProvider;
    }

    /**
     * Makes what is still missing of display, config and context; a second call keeps them.
     */
    public final void start() {
        // Each piece is made only if missing, so start() after finish() remakes the display and
        // context but keeps egl and the chosen config.
        if (egl == null) {
            egl = (EGL10) EGLContext.getEGL();
        }
        if (eglDisplay == null) {
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The array receives the EGL major and minor version, which are not used.
            egl.eglInitialize(eglDisplay, new int[2]);
        }
        if (eglConfig == null) {
            eglConfig = configChooser.chooseConfig(egl, eglDisplay);
        }
        if (eglContext == null) {
            eglContext = contextFactory.createContext(egl, eglDisplay, eglConfig);
        }
        eglSurface = null;
    }

    /**
     * Replaces the window surface with one for the holder, makes it current and returns the GL to
     * draw with.
     */
    public final GL createSurface(SurfaceHolder holder) {
        // The old surface is released first, so a holder is never bound to two surfaces.
        destroySurface();
        eglSurface = surfaceFactory.createWindowSurface(egl, eglDisplay, eglConfig, holder);
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        // A glProvider, when given, supplies the GL in place of the context's own.
        if (glProvider != null) {
            return glProvider.getGL();
        }
        return eglContext.getGL();
    }

    public final void destroySurface() {
        if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
            // The context is unbound before the surface is destroyed, so the surface being
            // destroyed is never current.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                               EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
        }
        eglSurface = null;
    }

    /**
     * Leaves the window surface alone; destroySurface() must run first, because afterwards the
     * display it belongs to is terminated.
     */
    public final void finish() {
        if (eglContext != null) {
            contextFactory.destroyContext(egl, eglDisplay, eglContext);
            eglContext = null;
        }
        if (eglDisplay != null) {
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
        }
    }
}
