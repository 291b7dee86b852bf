package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 快捷入口的一个格子: 横幅, 角上的小图标和标题
 */
public class AppImageHolder {
	public ImageView bannerImage;
	public ImageView iconImage;
	public TextView titleText;
	final AppImageAdapter owner;

	AppImageHolder(AppImageAdapter adapter) {
		owner = adapter;
	}
}
