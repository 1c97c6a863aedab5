/*
 * Info screen that shows an expandable help list, remembers which groups were open, and offers a
 * store link and a done button. The LaunchedFromSettings extra decides what done does. When it is
 * set, done only closes the screen; otherwise done also shows a prompt and opens the live
 * wallpaper chooser. Expanded groups are saved on pause under group<i> keys in the Info
 * preferences and restored on create.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evtatro.anipet.freshwater.R;

public class aniPet extends ExpandableListActivity implements View.OnClickListener {
    private boolean fromSettings = false;
    Context context = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_buy:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=com.example.aquarium"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.info_done:
            case R.id.info_done_trial:
                if (!this.fromSettings) {
                    Toast.makeText(this, R.string.info_setlivewallpaper_select, Toast.LENGTH_SHORT)
                            .show();
                    Intent intent2 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                }
                break;
            default:
                return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the screen behaves as if it was not opened from settings.
            this.fromSettings = intent.getBooleanExtra("LaunchedFromSettings", false);
        }
        this.context = this;
        setContentView(R.layout.info);
        // The full-version button bar is shown and the trial bar is hidden.
        findViewById(R.id.info_button_bar_full_version).setVisibility(View.VISIBLE);
        findViewById(R.id.info_button_bar_trial_version).setVisibility(View.GONE);
        Button button = (Button) findViewById(R.id.info_done);
        if (button != null) {
            button.setText(this.fromSettings ? R.string.info_done : R.string.info_setlivewallpaper);
            button.setOnClickListener(this);
        }
        setListAdapter(new InfoListAdapter(this));
        SharedPreferences sharedPreferences = getSharedPreferences("Info", MODE_PRIVATE);
        for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
            // With no saved state, only the first group starts expanded.
            if (sharedPreferences.getBoolean("group" + i, i == 0)) {
                getExpandableListView().expandGroup(i);
            }
        }
    }

    @Override
    public void onPause() {
        // Expansion state is written before super.onPause, so it is stored each time the screen is
        // paused; commit writes synchronously.
        SharedPreferences.Editor edit = getSharedPreferences("Info", MODE_PRIVATE).edit();
        for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
            edit.putBoolean("group" + i, getExpandableListView().isGroupExpanded(i));
        }
        edit.commit();
        super.onPause();
    }
}
