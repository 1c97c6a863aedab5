/*
 * Activity shown instead of the settings screen while licensing is on, offering market links and a
 * close button that first runs a license check. The close button lazily creates the LicenseManager
 * and its result callback. Until licensed is true, each press starts a check and keeps the
 * activity open; once it is true, the press finishes the activity. The static helpers let other
 * classes holding the activity update the flag and the button text. onDestroy removes the timeout
 * task and releases the checker.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.evtatro.anipet.freshwater.R;

public class LimitedSettings extends Activity implements View.OnClickListener {
    private Context context = null;
    private Application application = null;
    LicenseManager licenseChecker = null;
    private LicenseCheckerCallback licenseCallback = null;
    private boolean checkLicense = false;
    boolean licensed = false;
    Button closeButton = null;
    Handler handler = null;

    /**
     * Timeout task tied to this activity; onDestroy removes it from the handler so it cannot run
     * after the activity is gone.
     */
    final Runnable licenseTimeout = new LicenseTimeoutTask(this);

    // Shows the outcome of the license check on the close button.
    static void showLicenseResult(LimitedSettings settings) {
        if (settings.closeButton != null) {
            settings.closeButton.setText(settings.licensed ? R.string.limited_settings_license_succeed
                    : R.string.limited_settings_license_failed);
        }
        if (settings.licenseChecker != null) {
            settings.licenseChecker.reset();
        }
    }

    static void markLicensed(LimitedSettings settings) {
        settings.licensed = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()) {
            case R.id.limited_settings_buy:
                // Both market buttons open a view intent in a new task and then close this screen.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.evtatro.anipet.freshwater"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.limited_settings_more_apps:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=ExampleStudio"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.limited_settings_close:
                // Closing is held back while a license check is due; the checker and callback are
                // built on the first press and reused afterwards.
                if (checkLicense) {
                    if (licenseChecker == null) {
                        licenseChecker = new LicenseManager(context, application);
                        licenseCallback = new LicenseResultCallback(this);
                    }
                    // Without a license, the press only starts a check, showing the checking text
                    // if the check started, and the activity stays open.
                    if (!licensed) {
                        if (licenseChecker != null) {
                            if (licenseChecker.checkLicense(licenseCallback)) {
                                closeButton.setText(R.string.limited_settings_license_checking);
                            }
                        }
                        return;
                    }
                }
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.limited_settings);
        setTitle(R.string.app_name);

        context = this;
        application = this.getApplication();
        handler = new Handler();
        // Always set here, so the close button starts out as a license-check button.
        checkLicense = true;

        String warning = context.getString(R.string.full_version_unlicensed);
        // The warning text is placed in front of the info text.
        String limitedLabel = warning+context.getString(R.string.limited_settings_info);
        TextView label = (TextView)findViewById(R.id.limited_settings_info);
        label.setText(limitedLabel);

        Button button;

        button = (Button)findViewById(R.id.limited_settings_buy);
        button.setOnClickListener(this);

        if ("market://search?q=ExampleStudio".length() > 0) {
            button = (Button)findViewById(R.id.limited_settings_more_apps);
            button.setOnClickListener(this);
        } else {
            button = (Button)findViewById(R.id.limited_settings_more_apps);
            button.setVisibility(View.GONE);
        }

        closeButton = (Button)findViewById(R.id.limited_settings_close);
        if (checkLicense) {
            closeButton.setText(R.string.limited_settings_license_check);
        }
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(licenseTimeout);
            handler = null;
        }
        // The checker is released before the activity is torn down.
        if (licenseChecker != null) {
            licenseChecker.release();
            licenseChecker = null;
        }
        super.onDestroy();
    }
}
