/*
 * Relays the result of a license check back to the LimitedSettings it was created with. All three
 * outcomes wake the same follow-up runnable, so its code must read the licensed state rather than
 * assume which callback fired.
 */
package com.evtatro.anipet.aquarium.engine;

import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * Each callback posts settings.licenseTimeout to settings.handler when a handler is set. allow()
 * calls LimitedSettings.markLicensed first.
 */
final class LicenseResultCallback implements LicenseCheckerCallback {

	private LimitedSettings settings;

	/**
	 * Keeps the shared settings object itself, so later changes to its handler are seen here.
	 */
	LicenseResultCallback(LimitedSettings settings) {
		this.settings = settings;

	}

	@Override
	public final void allow() {
		LimitedSettings.markLicensed(settings);

		if (settings.handler != null)
			settings.handler.post(settings.licenseTimeout);
	}

	@Override
	public final void applicationError(ApplicationErrorCode result) {
		String.format("%1$s", result);

		if (settings.handler != null)
			settings.handler.post(settings.licenseTimeout);
	}

	@Override
	public final void dontAllow() {
		if (settings.handler != null)
			settings.handler.post(settings.licenseTimeout);
	}
}
