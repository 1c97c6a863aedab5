/*
 * Abstracts how an EGL context is created for a given display and config, and how that context is
 * later destroyed on the same display.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface ContextFactory {
    EGLContext createContext(EGL10 egl10, EGLDisplay display, EGLConfig config);

    void destroyContext(EGL10 egl10, EGLDisplay display, EGLContext context);
}
