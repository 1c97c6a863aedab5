/*
 * Runnable that asks the wrapped LicenseManager to check the license, passing null.
 */
package com.evtatro.anipet.aquarium.engine;

final class PeriodicCheck implements Runnable {
    private LicenseManager target;

    PeriodicCheck(LicenseManager target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.checkLicense(null);
    }
}
