package com.evtatro.anipet.aquarium.engine;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtatro.anipet.freshwater.R;

/**
 * The fish tables, and the screen that lists the 15 fish slots; a slot's button opens the fish
 * exchange, whose result is saved into that slot.
 */
public class FishKeeping extends ListActivity {
    // Group titles of the fish exchange, and the species index of each row in a group.
    static final String[] fishNames = {"Small fish", "Large fish"};
    /**
     * Row r of exchange group g is species levelTable[g][r], so the first large fish is species 3.
     * Every value must be a valid index into the four per-species arrays below.
     */
    static final int[][] levelTable = {{0, 1, 2}, {3, 4}};

    // One entry per species index.
    static final String[] species = {"tetra", "guppy", "danio", "angelfish", "goldfish"};
    static final String[] fishLabels = {"Tetra", "Guppy", "Danio", "Angelfish", "Goldfish"};
    static final int[] fishImageIds = {R.drawable.fish_tetra, R.drawable.fish_guppy,
            R.drawable.fish_danio, R.drawable.fish_angelfish, R.drawable.fish_goldfish};
    static final float[] sizeFactors = {0.8f, 0.8f, 0.9f, 1.2f, 1.1f};

    Context context = null;
    AnimationState fishInfo = new AnimationState();
    boolean fishCanDie = false;
    /**
     * These defaults hold only until onCreate replaces them with the localized strings.
     */
    String sizeLabel = "Size";
    String deadLabel = "Dead";

    /**
     * Copies the fish of the old database into the preferences, once.
     */
    static void load(Context context) {
        // Once the flag is set the old database is never read again, so later edits to it are
        // ignored.
        if (AquariumDbHelper.isDatabaseConverted(context)) {
            return;
        }
        AnimationState state = new AnimationState();
        // The 15 slots here match the loop in findSlot and the 15 rows of the list.
        for (int i = 0; i < 15; i++) {
            // Slots the old database does not return are not written, so whatever the preferences
            // hold for them stays.
            if (AquariumDbHelper.loadFish(context, state, i)) {
                AquariumDbHelper.saveFishToPrefs(context, state);
            }
        }
        // The flag is set only after the loop, so a copy that throws part way is not marked and
        // runs again next time.
        AquariumDbHelper.markDatabaseConverted(context);
    }

    /**
     * Puts a new fish of the given type into the first empty slot and returns its index, or -1
     * when every slot is taken.
     */
    static int findSlot(Context context, int type) {
        // A single state object is loaded afresh for each slot.
        AnimationState state = new AnimationState();
        for (int i = 0; i < 15; i++) {
            AquariumDbHelper.loadFishFromPrefs(context, state, i);
            // A negative type marks an empty slot. Slots are scanned from 0, so the lowest empty
            // one is taken.
            if (state.type < 0) {
                saveNewFish(context, state, type, 1.0f);
                return i;
            }
        }
        // All 15 slots hold a fish, and nothing was written.
        return -1;
    }

    // Keeps the slot index of state and replaces the fish in it with a new one.
    private static void saveNewFish(Context context, AnimationState state, int type, float size) {
        // The index is read before reset and written back afterwards, so the new fish stays in the
        // same slot whatever reset clears.
        int index = state.index;
        state.reset();
        state.index = index;
        // A type of -1, as sent by the exchange's remove button, saves the slot as empty.
        state.type = type;
        state.size = size;
        AquariumDbHelper.saveFishToPrefs(context, state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fish_keeping);
        fishCanDie = WallpaperSettings.isFishDie(this);
        sizeLabel = getString(R.string.fishkeeping_info_size);
        deadLabel = getString(R.string.fishkeeping_info_dead);
        setListAdapter(new FishListAdapter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled exchange, another request, or a result without data leaves the slots as they
        // are.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            AnimationState state = new AnimationState();
            state.index = data.getIntExtra("fishId", -1);
            // A missing size counts as 1.0, the same size findSlot gives a new fish.
            saveNewFish(this, state, data.getIntExtra("fishType", -1), data.getFloatExtra("fishSize", 1.0f));
            ((FishListAdapter) getListAdapter()).notifyDataSetChanged();
            // Raises the same change flag that a new background raises.
            WallpaperSettings.backgroundChanged = true;
        }
    }
}
