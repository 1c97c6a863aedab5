/*
 * Exposes a GL interface object through a single getter.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.opengles.GL;

public interface GLProvider {
    GL getGL();
}
