package com.obdevo.tv.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one download task row.
 */
public class DownloadTaskHolder {
	public ImageView stateImage;
	public TextView titleText;
	public TextView versionText;
	public TextView sizeText;
	public TextView timeText;
	public TextView progressText;
	public TextView stateText;
	public ProgressBar progressBar;
	public View rootView;
	final DownloadTaskAdapter owner;

	public DownloadTaskHolder(DownloadTaskAdapter adapter) {
		owner = adapter;
	}
}
