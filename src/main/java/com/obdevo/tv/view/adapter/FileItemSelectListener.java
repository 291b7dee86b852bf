/*
 * Handles a click on a file row's select area. It records the file's position in the adapter so
 * the next bind can restore focus there, then notifies the listener.
 */
package com.obdevo.tv.view.adapter;

import android.view.View;

import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

/**
 * 文件项目选择事件
 */
class FileItemSelectListener implements View.OnClickListener {
	final FileListAdapter owner;

	FileItemSelectListener(FileListAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		FileItem file = (FileItem) v.getTag();
		List<FileItem> list = owner.getItems();
		// Lists with one item or none skip the recording. indexOf gives -1 for a file that is no
		// longer in the list.
		if(list != null && list.size() > 1){
			owner.selectedPosition = list.indexOf(file);
		}
		if (owner.listener != null)
			owner.listener.onFileSelected(file);
		
	}

}
