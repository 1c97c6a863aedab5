package com.evtatro.anipet.aquarium.engine;

/**
 * Each callback posts settings.licenseTimeout to settings.handler when a handler is set. a() calls
 * LimitedSettings.onLicensed first.
 */
final class LicenseResultCallback implements com.android.vending.licensing.j {

	private LimitedSettings settings;

	LicenseResultCallback(LimitedSettings settings) {
		this.settings = settings;

	}

	@Override
	public final void a() {
		LimitedSettings.onLicensed(settings);

		if (settings.handler != null)
			settings.handler.post(settings.licenseTimeout);
	}

	@Override
	public final void a(com.android.vending.licensing.r result) {
		String.format("%1$s", result);

		if (settings.handler != null)
			settings.handler.post(settings.licenseTimeout);
	}

	@Override
	public final void b() {
		if (settings.handler != null)
			settings.handler.post(settings.licenseTimeout);
	}
}
