package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one cleanup category row.
 */
public class CacheItemHolder {
	public TextView countText;
	public TextView statusText;
	public TextView titleText;
	public ImageView markImage;
	final CacheListAdapter owner;

	public CacheItemHolder(CacheListAdapter adapter) {
		owner = adapter;
	}
}
