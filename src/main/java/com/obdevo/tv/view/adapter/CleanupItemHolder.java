package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one cleanup item row.
 */
public class CleanupItemHolder {
	public ImageView iconImage;
	public ImageView checkImage;
	public TextView nameText;
	public TextView sizeText;
	final CleanupItemAdapter owner;

	public CleanupItemHolder(CleanupItemAdapter adapter) {
		owner = adapter;
	}
}
