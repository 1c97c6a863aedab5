/*
 * Supplies the EGL context for the render thread. EglHelper.start creates it once through
 * createContext, and EglHelper.finish passes it to destroyContext.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes a plain context that shares nothing, and destroys it again.
 */
final class DefaultContextFactory implements ContextFactory {
    @Override
    public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // A null attribute list leaves every context attribute at EGL's default.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
    }

    @Override
    public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
