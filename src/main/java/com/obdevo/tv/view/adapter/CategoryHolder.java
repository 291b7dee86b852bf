package com.obdevo.tv.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CategoryHolder {
	public TextView nameText;
	public ImageView arrowImage;
	public View rootView;
	final CategoryAdapter owner;

	public CategoryHolder(CategoryAdapter adapter) {
		owner = adapter;
	}
}
