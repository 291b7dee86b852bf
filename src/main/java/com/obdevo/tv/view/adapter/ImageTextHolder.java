package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ImageTextHolder {
	public ImageView icon;
	public TextView text;
	final ImageTextAdapter owner;

	public ImageTextHolder(ImageTextAdapter adapter) {
		owner = adapter;
	}
}
