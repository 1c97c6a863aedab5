/*
 * Feeds an expandable list of fish: there is one group for each entry of FishExchange.fishNames,
 * and each group's children come from the matching row of FishExchange.levelTable. Each child is
 * mapped through FishExchange.lookupLevel to an index that picks its image and label. Views are
 * inflated with the FishExchange instance's context, or reused when the list passes one back. A
 * child is shown checked when its group and child positions match the exchange's selectedGroup and
 * selectedChild.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatro.anipet.freshwater.R;

/**
 * This class maintains the fish exchange data
 */
public final class FishExchangeAdapter extends BaseExpandableListAdapter {
  
  private FishExchange exchange = null;
  
  /**
   * Constructor
   * 
   * @param fe FishExchange context
   */
  public FishExchangeAdapter(FishExchange fe) {
    exchange = fe;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChild(int, int)
   */
  @Override
  public final Object getChild(int groupPosition, int childPosition) {
    // The child object is the looked-up fish index, boxed as an Integer.
    return FishExchange.lookupLevel(groupPosition, childPosition);
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChildId(int, int)
   */
  @Override
  public final long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  
  @Override
  public final View getChildView(int groupPosition, int childPosition,
		                         boolean isLastChild,
                                 View convertView, ViewGroup parent) {
    final View view;
	if (convertView == null) {
		LayoutInflater inflater = (LayoutInflater) 
          exchange.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	view = inflater.inflate(R.layout.image_list_item, null);
	} else {
		// Use the re-used view this time
		view = convertView;
	}
	// Need to get the image/text combo-view for this view
    final ImageView imageView = (ImageView)view.findViewById
                       (R.id.image_list_image);
    final CheckedTextView textView = (CheckedTextView)view.findViewById
                   (R.id.image_list_text);
    // This one index selects both the image in fishImageIds and the label in fishLabels.
    final int index =
      FishExchange.lookupLevel(groupPosition, childPosition);
    // When the index falls outside the image table, the view is returned without setting its image
    // or text.
    if (index < 0 || index >= FishExchange.fishImageIds.length) {
        return view;
    }
    if (imageView != null && FishExchange.fishImageIds != null) {
        imageView.setImageResource(FishExchange.fishImageIds[index]);
    }
    if (textView != null) {
      // Get fish name and size
      String message = FishExchange.fishLabels[index];
      message += "\n" + exchange.sizeLabel + ": ";
      // The 0.001 is added before the first four characters are kept, so a scale of 1.5 becomes
      // "1.501", which shows as "1.50", and 1.0 shows as "1.00".
      String value = Float.toString(exchange.scale + 0.001f);
      message += value.substring(0, 4);
      textView.setText(message);
      // The check mark needs both positions to match, so the same child position in another group
      // stays unchecked.
      final boolean sameGroup =
          (exchange.selectedGroup == groupPosition);
      final boolean sameChild =
          (exchange.selectedChild == childPosition);
      textView.setChecked(sameGroup && sameChild);
    }
    return view;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
   */
  @Override
  public final int getChildrenCount(int groupPosition) {
	// An out-of-range group has no children; fishNames and levelTable are indexed in parallel.
	if (groupPosition < 0 || groupPosition >= FishExchange.fishNames.length) {
        return 0;
    }
    return FishExchange.levelTable[groupPosition].length;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroup(int)
   */
  @Override
  public final Object getGroup(int groupPosition) {
    return FishExchange.fishNames[groupPosition];
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroupCount()
   */
  @Override
  public final int getGroupCount() {
    return FishExchange.fishNames.length;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroupId(int)
   */
  @Override
  public final long getGroupId(int groupPosition) {
    return groupPosition;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded,
                           View convertView, ViewGroup parent) {
    final View view;
	if (convertView == null) {
		LayoutInflater inflater = (LayoutInflater) 
                    exchange.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.image_list_group, null);
	} else {
		view = convertView;
	}
	// Need to get the text view for this view
    final TextView textView = (TextView)view.findViewById(R.id.image_list_text);
    if (textView != null) {
      // The group's label is the fishNames entry at that position.
      textView.setText(getGroup(groupPosition).toString());
    }
    return view;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#hasStableIds()
   */
  @Override
  public final boolean hasStableIds() {
    // Ids are plain positions, which the adapter reports as stable.
    return true;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
   */
  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition) {
	  // Every child is selectable, so clicks on any child reach the list's listeners.
	  return true;
  }

}
