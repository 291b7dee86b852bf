package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A file row with size, date, folder description and arrow.
 */
public class FileDetailHolder extends FileHolder {
	public TextView size;
	public TextView date;
	public TextView desc;
	public ImageView arrow;

	public FileDetailHolder(FileListAdapter2 adapter) {
		super(adapter);
	}
}
