package com.obdevo.tv.view.adapter;

import android.widget.ImageView;

/**
 * A plain file row with the selection icon of multi-select mode.
 */
public class MarkedFileHolder extends FileHolder {
	public ImageView selectIcon;

	public MarkedFileHolder(MarkedFileAdapter adapter, FileHolder holder) {
		super(adapter);
		copyViews(holder);
	}
}
