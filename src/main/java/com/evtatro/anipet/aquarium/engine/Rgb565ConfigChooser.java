/*
 * A ComponentSizeChooser whose color targets are 5/6/5 bits.
 */
package com.evtatro.anipet.aquarium.engine;

final class Rgb565ConfigChooser extends ComponentSizeChooser {
  public Rgb565ConfigChooser() {
    super();
    redSize = 5;
    greenSize = 6;
    blueSize = 5;
  }
}
