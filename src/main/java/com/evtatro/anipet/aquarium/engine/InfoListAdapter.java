package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evtatro.anipet.freshwater.R;

/**
 * Data adapter for the list of group and child items.  This initializes the
 * information displayed in the list.
 */
public final class InfoListAdapter extends BaseExpandableListAdapter {
	
  /**
   * Group i shows the children in childTitles[i]. Both arrays must keep the same length and order.
   * Each group currently has exactly one child.
   */
  private int[] groupTitles =
    {R.string.info_introduction_title, R.string.info_requirement_title,
     R.string.info_installation_title, R.string.info_manual_title,
     R.string.info_version_title};
  
  private int[][] childTitles =
    {{R.string.info_introduction}, {R.string.info_requirement},
     {R.string.info_installation}, {R.string.info_manual},
     {R.string.info_version}};
   
  private aniPet activity = null;
    
  /**
   * Constructor
   * 
   * @param ac The aniPet context
   */
  public InfoListAdapter(aniPet ac) {
    activity = ac;
  }
  
  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChild(int, int)
   */
  @Override
  public final Object getChild(int groupPosition, int childPosition) {
    // Returns a boxed string resource id. getChildView turns it back into an int through its
    // string form.
    return childTitles[groupPosition][childPosition];
  }

  
  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChildId(int, int)
   */
  @Override
  public final long getChildId(int groupPosition, int childPosition) {
    // Ids are plain positions. They satisfy hasStableIds only while the arrays stay fixed.
    return childPosition;
  }

  
  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild,
		                         View convertView, ViewGroup parent) {
	  TextView textView;
	  
	  // A new row is inflated only when no view is recycled. The layout root must be a TextView,
	  // because it is cast directly.
	  if (convertView == null) {
		  LayoutInflater inflater = (LayoutInflater) 
                                  activity.context.getSystemService
                                  (Context.LAYOUT_INFLATER_SERVICE);
		  convertView = inflater.inflate(R.layout.info_list_item, null);
		  // Get the default text color
		  textView = (TextView)convertView;
		  // setTextColor(int) replaces the state list with its single default colour, so
		  // state-dependent colours such as pressed are dropped.
		  ColorStateList textColor =  textView.getTextColors();
		  int textColorHex = textColor.getDefaultColor();
		  textView.setTextColor(textColorHex);
	  }
	  
	  if (convertView != null) {
		  // Get the child string
		  String text = activity.context.getString(Integer.parseInt
                            (getChild(groupPosition, childPosition).toString()));
		  // Index 1 is the requirement group in groupTitles. Reordering the arrays would move this
		  // extra text to another group.
		  if (groupPosition == 1) {
			  // For the requirement group, it displays other contents for
			  //   the full version
			  text += activity.context.getString(R.string.info_requirement_full_version);
		  }
		  textView = (TextView)convertView;
		  // Set the child string to the item
		  textView.setText(text);
	  }
	  
	  return convertView;
  }

  
  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
   */
  @Override
  public final int getChildrenCount(int groupPosition) {
	  // Out-of-range groups report zero children instead of throwing.
	  if ((groupPosition < 0) || (groupPosition >= groupTitles.length)) return 0;
	  return childTitles[groupPosition].length;
  }

  
  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroup(int)
   */
  @Override
  public final Object getGroup(int groupPosition) {
    // Not range-checked, unlike getChildrenCount.
    return groupTitles[groupPosition];
  }

  
  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroupCount()
   */
  @Override
  public final int getGroupCount() {
    return groupTitles.length;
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
	  TextView textView;
	  
	  if (convertView == null) {
		  LayoutInflater inflater = (LayoutInflater) 
                          activity.context.getSystemService
                                  (Context.LAYOUT_INFLATER_SERVICE);
		  convertView = inflater.inflate(R.layout.info_list_group, null);
	  }
	  
	  if (convertView != null) {
		  // Set the group string to the item
		  textView = (TextView)convertView;
		  // setText(int) resolves the parsed value as a string resource id.
		  textView.setText(Integer.parseInt(getGroup(groupPosition).toString
                                          ()));
	  }
	  
	  return convertView;
  }

  
  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#hasStableIds()
   */
  @Override
  public final boolean hasStableIds() {
    // Safe to report stable ids because every id is a position in arrays that do not change.
    return true;
  }
  
  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
   */
  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition) {
    // Info rows are text only and cannot be selected.
    return false;
  }	
}
