package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 必备应用的一个格子
 */
public class AppListHolder {
	public ImageView posterImage;
	public TextView titleText;
	public TextView actionText;
	public ProgressBar progressBar;
	final AppListAdapter owner;

	AppListHolder(AppListAdapter adapter) {
		owner = adapter;
	}
}
