package com.evtatro.anipet.aquarium.engine;

import java.nio.FloatBuffer;

/**
 * Mesh class that defines the OpenGL layer used to display the background
 */
public final class BackgroundLayer extends GridMesh {
  
  public BackgroundLayer() {
    super((byte) 0);
  }

  /**
   * Builds a quad centred on the origin. Half-height is half the larger screen side, and
   * half-width is the smaller side raised to at least 1.2 × half-height. Example: 480×800 gives
   * top 400 and right 480.
   */
  public final void updateQuad(float width, float height) {
    float top = height / 2.0f;
    float right  = height;
    if (width > height) {
    	top = width / 2.0f;
    } else {
    	right = width;
    }
    // Keep the horizontal extent at least 1.2 times the vertical extent.
    float img_Rate = 1.20f;
    if(right < top * img_Rate) right = top * img_Rate;
    final float width_min = -right;
    final float width_max = right;
    final float height_min = -top;
    final float height_max = top;
    final FloatBuffer v = vertices;
    final FloatBuffer t = texCoords;
    // Rewinding to 0 overwrites the same 12 vertex floats and 8 UV floats on each call. The order
    // is top-left, top-right, bottom-left, bottom-right, with v = 0 at the top.
    v.position(0);
    t.position(0);
    // 1
    v.put(width_min);
    v.put(height_max);
    v.put(0.0f);
    // UV map
    t.put(0.0f);
    t.put(0.0f);
    // 2
    v.put(width_max);
    v.put(height_max);
    v.put(0.0f);
    // UV map
    t.put(1.0f);
    t.put(0.0f);
    // 3
    v.put(width_min);
    v.put(height_min);
    v.put(0.0f);
    // UV map
    t.put(0.0f);
    t.put(1.0f);
    // 4
    v.put(width_max);
    v.put(height_min);
    v.put(0.0f);
    // UV map
    t.put(1.0f);
    t.put(1.0f);
  }
}
