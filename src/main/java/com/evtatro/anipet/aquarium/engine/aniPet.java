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
                // 268435456 is FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(268435456);
                startActivity(intent);
                break;
            case R.id.info_done:
            case R.id.info_done_trial:
                // When opened from settings, Done just closes; otherwise it also opens the live
                // wallpaper chooser.
                if (!this.fromSettings) {
                    Toast.makeText(this, R.string.info_setlivewallpaper_select, 0).show();
                    Intent intent2 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    intent2.addFlags(268435456);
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
            this.fromSettings = intent.getBooleanExtra("LaunchedFromSettings", false);
        }
        this.context = this;
        setContentView(R.layout.info);
        // 0 is VISIBLE and 8 is GONE: the full-version button bar is shown and the trial bar is
        // hidden.
        findViewById(R.id.info_button_bar_full_version).setVisibility(0);
        findViewById(R.id.info_button_bar_trial_version).setVisibility(8);
        Button button = (Button) findViewById(R.id.info_done);
        if (button != null) {
            button.setText(this.fromSettings ? R.string.info_done : R.string.info_setlivewallpaper);
            button.setOnClickListener(this);
        }
        setListAdapter(new InfoListAdapter(this));
        SharedPreferences sharedPreferences = getSharedPreferences("Info", 0);
        // Restores each group's expanded state; with no saved state only group 0 opens.
        for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
            if (sharedPreferences.getBoolean("group" + i, i == 0)) {
                getExpandableListView().expandGroup(i);
            }
        }
    }

    @Override
    public void onPause() {
        // Saves expanded states under "group"+index, the keys onCreate reads back.
        SharedPreferences.Editor edit = getSharedPreferences("Info", 0).edit();
        for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
            edit.putBoolean("group" + i, getExpandableListView().isGroupExpanded(i));
        }
        edit.commit();
        super.onPause();
    }
}
