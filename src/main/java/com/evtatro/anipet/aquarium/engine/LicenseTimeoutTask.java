package com.evtatro.anipet.aquarium.engine;

/**
 * Runnable class that calls back into LimitedSettings
 */
final class LicenseTimeoutTask implements Runnable {
  private LimitedSettings settings = null;
  
  /**
   * Constructor
   * 
   * @param ac The LimitedSettings context
   */
  LicenseTimeoutTask(LimitedSettings ac) {
    this.settings = ac;
  }
  
  
  @Override
  public final void run() {
    // Calls LimitedSettings.showLicenseResult with the instance given to the constructor.
    LimitedSettings.showLicenseResult(settings);
  }
}
