/*
 * Picks an EGL configuration by scoring each candidate: configurations that reach the minimum
 * depth and stencil sizes are ranked by the summed distance of their red, green, blue and alpha
 * sizes from the requested ones, and the lowest score wins. Subclasses change the color targets by
 * setting the protected color fields after this constructor runs.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A config chooser which picks, among the configurations meeting the minimum
 * depth and stencil sizes, the one whose color sizes are closest to the requested ones.
 */
class ComponentSizeChooser extends BaseConfigChooser {
  protected int        redSize;
  protected int        greenSize;
  protected int        blueSize;
  private   int        alphaSize;
  private   int        depthSize;
  private   int        stencilSize;
  /**
   * One-element output buffer reused by every getConfigAttrib call.
   */
  private   int[]      attribValue = new int[1];

  /**
   * Constructor
   */
  public ComponentSizeChooser() {
    // The attribute list given to the base class holds the same sizes that are stored in the
    // fields below.
    super(new int[] {
                     EGL10.EGL_RED_SIZE,   4,
                     EGL10.EGL_GREEN_SIZE, 4,
                     EGL10.EGL_BLUE_SIZE,  4,
                     EGL10.EGL_ALPHA_SIZE, 0,
                     EGL10.EGL_DEPTH_SIZE, 16,
                     EGL10.EGL_STENCIL_SIZE, 0,
                     EGL10.EGL_NONE
    });

    this.redSize        = 4;
    this.greenSize      = 4;
    this.blueSize       = 4;
    this.alphaSize      = 0;
    this.depthSize      = 16;
    this.stencilSize    = 0;
  }
  
  /**
   * Get an EGL configuration attribute value
   * 
   * @return The attribute value
  */
 private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
          if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
              return attribValue[0];
          }
          // A failed query reads as 0, so with a depth minimum of 16 that configuration is
          // rejected.
          return 0;
 }

 /**
  * Choose a matching config from the given array
  * 
  * @return The matching configuration
  */
  @Override
  public final EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
    // Any qualifying configuration scores below 1000, so if none qualifies the method returns
    // null.
    int bestDistance = 1000;
    EGLConfig bestConfig = null;
    for (EGLConfig config : configs) {
        int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
        int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
        if ((d >= depthSize) && (s >= stencilSize)) {
            int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
            int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
            int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
            int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
            // For example, a 5/6/5/0 configuration scored against targets of 4/4/4/0 gives 1+2+1+0
            // = 4.
            int distance = Math.abs(r - redSize) + Math.abs(g - greenSize)
                        + Math.abs(b - blueSize) + Math.abs(a - alphaSize);
            // The strict comparison keeps the earlier configuration when two scores tie.
            if (distance < bestDistance) {
                bestDistance = distance;
                bestConfig = config;
            }
        }
    }
    return bestConfig;
  }
}
