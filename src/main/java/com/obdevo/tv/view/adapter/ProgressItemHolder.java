package com.obdevo.tv.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.obdevo.tv.view.component.RoundProgressBar;

/**
 * Views of one progress row.
 */
public class ProgressItemHolder {
	public TextView title;
	public TextView countText;
	public TextView percentText;
	public RoundProgressBar progressBar;
	public View indicator;
	final ProgressItemAdapter owner;

	public ProgressItemHolder(ProgressItemAdapter adapter) {
		owner = adapter;
	}
}
