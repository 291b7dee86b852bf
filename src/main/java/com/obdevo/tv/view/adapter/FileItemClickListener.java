/*
 * Forwards an action-area click to the adapter's listener, with the FileItem that bindItem stored
 * in the clicked view's tag.
 */
package com.obdevo.tv.view.adapter;

import android.view.View;

import com.obdevo.tv.business.browse.FileItem;

/**
 * 文件项目点击事件
 */
class FileItemClickListener implements View.OnClickListener {
	final FileListAdapter owner;

	FileItemClickListener(FileListAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null)
			owner.listener.onFileClicked((FileItem) v.getTag());
	}
	
}
