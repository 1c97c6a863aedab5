/*
 * List adapter with a fixed 15 rows, one per fish slot, that fills each row from that slot's saved
 * data. It reuses the single FishKeeping fishInfo object and reloads it from preferences on every
 * getView call. That object therefore only reflects the row drawn last.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatro.anipet.freshwater.R;

public final class FishListAdapter extends BaseAdapter {
    final FishKeeping fishKeeping;

    public FishListAdapter(FishKeeping fishKeeping) {
        this.fishKeeping = fishKeeping;
    }

    @Override
    public final int getCount() {
        // Row count is fixed; empty slots still get a row.
        return 15;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)fishKeeping.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fish_list_item, null);
        } else {
            view = convertView;
        }
        ImageView image = (ImageView)view.findViewById(R.id.fish_list_image);
        TextView text = (TextView)view.findViewById(R.id.fish_list_text);
        Button button = (Button)view.findViewById(R.id.fish_list_button);
        // Overwrites the shared fishInfo with this slot's saved fish.
        AquariumDbHelper.loadFishFromPrefs(fishKeeping.context, fishKeeping.fishInfo, position);
        int type = fishKeeping.fishInfo.type;
        // A fish counts as dead only when dying is enabled and its energy is zero or below.
        boolean dead = fishKeeping.fishCanDie && fishKeeping.fishInfo.energy <= 0.0f;
        // Types outside the image table show a placeholder image and no text.
        if (type < 0 || type >= FishKeeping.fishImageIds.length) {
            if (image != null) {
                image.setImageResource(R.drawable.fish_dummy);
            }
            if (text != null) {
                text.setText("");
            }
        } else {
            if (image != null) {
                image.setImageResource(FishKeeping.fishImageIds[type]);
            }
            if (text != null) {
                String f = FishKeeping.fishLabels[type];
                // Adding 0.001 before cutting to four characters keeps two decimals: size 1.5
                // gives "1.501" and so "1.50".
                f = f + "\n" + fishKeeping.sizeLabel + ": " + Float.toString(fishKeeping.fishInfo.size + 0.001f).substring(0, 4);
                if (dead) {
                    f = FishKeeping.fishLabels[type] + "\n-- " + fishKeeping.deadLabel + " --";
                }
                text.setText(f);
            }
        }
        if (button != null) {
            // The tag carries the slot index as a string so the click listener can tell which row
            // was pressed.
            button.setTag(Integer.toString(position));
            button.setOnClickListener(new FishListButtonListener(this));
        }

        return view;
    }
}
