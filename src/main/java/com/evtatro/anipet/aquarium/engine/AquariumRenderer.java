/*
 * Callbacks the GL render thread invokes: pause, surface creation, size changes and per-frame
 * drawing.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.opengles.GL10;

public interface AquariumRenderer {
    void onPause();

    void onSurfaceCreated(GL10 gl);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);
}
