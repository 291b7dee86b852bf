/*
 * Adds date, size, mime icon and the two clickable areas that FileListAdapter fills and tags with
 * each bound FileItem.
 */
package com.obdevo.tv.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FileItemHolder extends FileHolder {
	public TextView dateView;
	public TextView sizeView;
	public ImageView iconView;
	public View selectView;
	public View actionView;
	final FileListAdapter owner;
	public FileItemHolder(FileListAdapter adapter) {
		super(adapter);
		owner = adapter;
	}

}
