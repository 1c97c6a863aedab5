/*
 * Activity that shows fish types as an expandable list so the user can pick a replacement for, or
 * remove, the fish whose index arrives in the fishId extra. Child clicks record the chosen group
 * and child and refresh the adapter, and each button and seek bar listener receives this activity.
 * The result stays RESULT_CANCELED unless something else sets it. Each group's expanded state is
 * saved on pause and restored on create.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SeekBar;

import com.evtatro.anipet.freshwater.R;

public class FishExchange extends ExpandableListActivity {
    /**
     * Shared with FishKeeping; rows are groups and columns are the children within each group.
     */
    static final int[][] levelTable = FishKeeping.levelTable;
    static String[] fishNames = FishKeeping.fishNames;
    static String[] fishLabels = FishKeeping.fishLabels;
    final static int[] fishImageIds = FishKeeping.fishImageIds;

    Context context = null;
    private Bitmap preview = null;
    FishExchangeAdapter adapter = null;
    float scale = 1.0f;
    int fishId = -1;
    /**
     * -1 means no child is selected yet.
     */
    int selectedGroup = -1;
    int selectedChild = -1;

    String sizeLabel = "Size";

    /**
     * Returns the table entry for a group and child, or -1 when either index is out of range;
     * group 0, child 2 yields levelTable[0][2].
     */
    public static int lookupLevel(int group, int child) {
        if (group < 0 || group >= fishNames.length) {
            return -1;
        }
        if (child < 0 || child >= levelTable[group].length) {
            return -1;
        }
        return levelTable[group][child];
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
        if (adapter != null) {
            // Redraws the rows so the new selection shows.
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SeekBar seekBar;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            fishId = intent.getIntExtra("fishId", -1);
            // A missing or negative fishId cancels the activity.
            if (fishId < 0) {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        }

        context = this;
        setContentView(R.layout.fish_exchange);

        seekBar = (SeekBar)findViewById(R.id.fish_size_seekbar);
        // Size slider runs from 0 to 20 in steps of one.
        seekBar.setMax(20);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));

        Button button;
        button = (Button)findViewById(R.id.exchange);
        if (button != null) {
            button.setOnClickListener(new ChooseListener(this));
        }
        button = (Button)findViewById(R.id.remove);
        if (button != null) {
            button.setOnClickListener(new ConfirmListener(this));
        }
        button = (Button)findViewById(R.id.cancel);
        if (button != null) {
            button.setOnClickListener(new CancelListener(this));
        }

        sizeLabel = context.getResources().getString(R.string.fishkeeping_info_size);

        adapter = new FishExchangeAdapter(this);
        setListAdapter(adapter);
        selectedGroup = -1;
        selectedChild = -1;
        setResult(RESULT_CANCELED, null);

        // Groups default to expanded when no state was stored; each key is "group" plus the group
        // index.
        SharedPreferences sp = getSharedPreferences("FishExchange", Context.MODE_PRIVATE);
        ExpandableListAdapter exAdapter = getExpandableListAdapter();
        for(int i = 0; i < exAdapter.getGroupCount(); i++) {
            if (sp.getBoolean("group"+i, true)) {
                getExpandableListView().expandGroup(i);
            }
        }
    }

    @Override
    public void onPause() {
        // Written synchronously with commit before the activity leaves the foreground, so the next
        // onCreate reads the latest state.
        SharedPreferences.Editor editor = getSharedPreferences("FishExchange", Context.MODE_PRIVATE).edit();
        ExpandableListAdapter exAdapter = getExpandableListAdapter();
        for(int i = 0; i < exAdapter.getGroupCount(); i++) {
            editor.putBoolean("group"+i, getExpandableListView().isGroupExpanded(i));
        }
        editor.commit();
        super.onPause();
    }
}
