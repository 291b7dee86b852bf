package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class IconTextHolder {
	public ImageView icon;
	public TextView text;
	final IconTextAdapter owner;

	public IconTextHolder(IconTextAdapter adapter) {
		owner = adapter;
	}
}
