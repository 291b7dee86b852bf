package com.obdevo.tv.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a plain file row: type icon, thumbnail, name and install-state icon.
 */
public class FileHolder {
	public ImageView icon;
	public ImageView thumb;
	public TextView name;
	public ImageView status;
	final FileListAdapter2 owner;

	public FileHolder(FileListAdapter2 adapter) {
		owner = adapter;
	}

	/**
	 * Takes over the views another holder has already found.
	 */
	void copyViews(FileHolder holder) {
		icon = holder.icon;
		thumb = holder.thumb;
		name = holder.name;
		status = holder.status;
	}
}
