package com.raldeno.jiutong.timewheelview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	
	/** 
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length.
	 * @return the maximum item length
	 */
	public int getMaximumLength();

	/**
	 * Returns the item view for the index; convertView may be an earlier view passed in for reuse.
	 */
	public View getItem(int index,View convertView,ViewGroup parent);
}
