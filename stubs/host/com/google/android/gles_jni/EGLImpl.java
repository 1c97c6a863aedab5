/*
 * Stand-in for the device's EGL driver (see README): Robolectric has none, and the real class
 * needs native code. It is on the test class path before android-all, so EGLContext.getEGL()
 * returns it. It offers three configurations, makes contexts and window surfaces for any window,
 * and counts the buffers swapped; nothing is drawn.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    /** Buffers swapped since the class was loaded. */
    public static volatile int swaps = 0;

    // Red, green, blue, alpha, depth and stencil sizes of each configuration offered.
    private static final int[][] SIZES = {{8, 8, 8, 8, 16, 0}, {5, 6, 5, 0, 0, 0}, {5, 6, 5, 0, 16, 0}};
    private static final int[] ATTRIBUTES = {EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE,
            EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE};

    private static class Config extends EGLConfig {
        final int[] sizes;

        Config(int[] sizes) {
            this.sizes = sizes;
        }
    }

    private final EGLDisplay display = new EGLDisplayImpl(1);
    private EGLContext current = EGL_NO_CONTEXT;
    private EGLSurface currentSurface = EGL_NO_SURFACE;

    private static int size(int[] sizes, int attribute) {
        for (int i = 0; i < ATTRIBUTES.length; i++) {
            if (ATTRIBUTES[i] == attribute) {
                return sizes[i];
            }
        }
        return -1;
    }

    // A configuration matches when each size asked for is at least met.
    private static boolean matches(int[] sizes, int[] attribList) {
        // Attributes other than the six sizes, such as a surface type, are skipped here and never
        // exclude a config, while a real EGL driver also matches on them.
        for (int i = 0; attribList != null && attribList[i] != EGL_NONE; i += 2) {
            int size = size(sizes, attribList[i]);
            if (size >= 0 && size < attribList[i + 1]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches come back in the fixed order of SIZES, whereas a real EGL driver sorts them by its
     * own rules.
     */
    public boolean eglChooseConfig(EGLDisplay d, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        int n = 0;
        for (int[] sizes : SIZES) {
            if (matches(sizes, attribList)) {
                if (configs != null && n < configSize) {
                    configs[n] = new Config(sizes);
                }
                n++;
            }
        }
        numConfig[0] = configs == null ? n : Math.min(n, configSize);
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int configSize, int[] numConfig) {
        return eglChooseConfig(d, null, configs, configSize, numConfig);
    }

    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
        int size = size(((Config) config).sizes, attribute);
        if (size < 0) {
            return false;
        }
        value[0] = size;
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig config, EGLContext share, int[] attribList) {
        return new EGLContextImpl(1);
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig config, Object window, int[] attribList) {
        return new EGLSurfaceImpl(1);
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig config, int[] attribList) {
        return new EGLSurfaceImpl(1);
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig config, Object pixmap, int[] attribList) {
        return new EGLSurfaceImpl(1);
    }

    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext context) {
        current = context;
        currentSurface = draw;
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface surface) {
        swaps++;
        return true;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    public boolean eglInitialize(EGLDisplay d, int[] majorMinor) {
        majorMinor[0] = 1;
        majorMinor[1] = 0;
        return true;
    }

    public boolean eglTerminate(EGLDisplay d) {
        return true;
    }

    public boolean eglDestroyContext(EGLDisplay d, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay d, EGLSurface surface) {
        return true;
    }

    public EGLContext eglGetCurrentContext() {
        return current;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return display;
    }

    public EGLSurface eglGetCurrentSurface(int readDraw) {
        return currentSurface;
    }

    /**
     * Always reports success, even after eglGetConfigAttrib has returned false, where a real
     * driver records an error.
     */
    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface surface, Object pixmap) {
        return true;
    }

    /**
     * Returns false and leaves value unset for every attribute, where a real driver fills in a
     * known one.
     */
    public boolean eglQueryContext(EGLDisplay d, EGLContext context, int attribute, int[] value) {
        return false;
    }

    public String eglQueryString(EGLDisplay d, int name) {
        return "";
    }

    public boolean eglQuerySurface(EGLDisplay d, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
