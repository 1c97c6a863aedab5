package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGL configuration the render thread draws with.
 */
public interface ConfigChooser {
    /**
     * Called with an initialised display; EglHelper keeps the returned config for the context and
     * every window surface.
     */
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
