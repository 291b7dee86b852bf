package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 卸载列表的一个格子
 */
public class AppIconHolder {
	public ImageView iconImage;
	public TextView titleText;
	final AppIconAdapter owner;

	AppIconHolder(AppIconAdapter adapter) {
		owner = adapter;
	}
}
