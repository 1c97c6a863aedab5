/*
 * An integer preference edited in a dialog holding a SeekBar. The range, suffix, message and
 * default come from XML attributes in the android namespace, with maxLines used as the maximum,
 * minLines as the minimum and text as the suffix. The bar runs from 0 to max minus min, and a
 * value is always min plus progress. The dialog view is built in code and shows the value live as
 * the bar moves. Confirming the dialog stores the value and refreshes the row, whose optional
 * text_box shows the value with its suffix.
 */
package com.evtatro.extension;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtatro.anipet.freshwater.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private SeekBar seekBar;
	private TextView valueView;
	private TextView messageView;
	
	private String dialogMessage;
	private String suffix; 
	private int defaultValue;
	private int currentValue;
	private int maxValue;
	private int minValue;
	private Context context;
	private TextView textBox = null;
	
	public SeekBarPreference(Context context, AttributeSet attrs) {		
		super(context, attrs);			
			
		this.context = context;
		// These defaults match the fallbacks used when the attributes below are absent.
		maxValue = 100;
		minValue = 0;
		
		// Get string value for dialogMessage attribute
		dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
					"dialogMessage");
			
		// Get string value for text attribute
		suffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
				"text");					
			
		// Get default value for defaultValue attribute
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
					"defaultValue", 0);				
			
		// Get max value from maxLines attribute
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
					"maxLines", 100);
			
		// Get min value from minLines attribute
		minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
					"minLines", 0);			
			
		// Set current value to default
		currentValue = defaultValue;
	}
	
	@Override 
	protected void onDialogClosed(boolean positiveResult) {
		// Only a confirmed dialog takes the bar's value and stores it. notifyChanged has the row
		// rebound, so text_box shows the new value.
		if (positiveResult) {
			// Converts progress back to a value: with min 10, progress 25 stores 35.
			currentValue = minValue + seekBar.getProgress();
			if (shouldPersist())
				persistInt(currentValue);
						
			// The listener runs after the value is already stored, so its boolean answer doesn't
			// change what was saved.
			callChangeListener(new Integer(currentValue));
			notifyChanged();
		}
	}
	
	/**
	 * fromUser is ignored, so setProgress calls made in code also update the shown value.
	 */
	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
		
		// Update value
		updateValueText(minValue + progress);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seek) {
		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		
	}
				
	@Override 
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
				
		// Reapplies range and position each time the dialog binds, e.g. min 10 and value 35 give
		// progress 25.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(currentValue - minValue);
	}
	
	@Override
    protected void onBindView(View view) {
        super.onBindView(view);
       
        // The row layout may lack text_box; the null check lets such layouts bind without it.
        TextView box = (TextView) view.findViewById(R.id.text_box);
        if (null != box) {
        	textBox = box;
        	String x = String.valueOf(currentValue);
			if (suffix != null) x = x.concat(suffix);
			textBox.setText(x);
        }
    }
	
	@Override 
	protected View onCreateDialogView() {		
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);		
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding values here are raw pixels, not scaled by density.
		layout.setPadding(6,6,6,6);
		
		// The message line is added only when the attribute is present and non-empty.
		if (dialogMessage != null && dialogMessage.length() > 0) {
			messageView = new TextView(context);			
			messageView.setTextSize(20);
			messageView.setTextColor(Color.WHITE);
			messageView.setPadding(20, 10, 20, 5);
			messageView.setText(dialogMessage);
			layout.addView(messageView);
		}	
		
		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(28);
		valueView.setTextColor(Color.WHITE);
		valueView.setPadding(20, 5, 20, 5);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		layout.addView(valueView, params);
		
		seekBar = new SeekBar(context);
		// The listener is set before setProgress below, so a change in progress refreshes the
		// value text through onProgressChanged.
		seekBar.setOnSeekBarChangeListener(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		layout.addView(seekBar, params);
		seekBar.setPadding(20, 5, 20, 20);
				
		// The dialog opens on the stored value.
		if (shouldPersist())
			currentValue = getPersistedInt(defaultValue);
						
		// Sets the text directly too, since setProgress fires no callback when progress doesn't
		// change.
		updateValueText(currentValue);
		
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(currentValue - minValue);
				
		return layout;
	}
	
	private void updateValueText(int val) {
		String x = String.valueOf(val);
		if (suffix != null) 
			x = x.concat(suffix);
		
		// valueView exists only after onCreateDialogView, which is also where the only bar that
		// calls this is made.
		valueView.setText(x);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		
		// Restoring reads the stored int, falling back to the XML default field; the parameter of
		// the same name is the framework's default, used only when not restoring.
		if (restoreValue)
			currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		else
			currentValue = (Integer)defaultValue;
	}
}
