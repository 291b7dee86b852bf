/*
 * Receives the FileItem that was tapped in a file row's action area or select area.
 */
package com.obdevo.tv.view.adapter;

import com.obdevo.tv.business.browse.FileItem;

public interface FileActionListener {
	public void onFileClicked(FileItem file);
	public void onFileSelected(FileItem file);
}
