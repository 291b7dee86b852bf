/*
 * Shows FileItem rows with date, size and mime icon on top of FileListAdapter2. It wires each
 * row's action and select areas to click listeners that share this adapter's listener and
 * selectedPosition. After a select click records a position, the next bind that sees the record
 * can move focus to a select area, and then the record is cleared.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileIconHelper;
import com.obdevo.tv.business.browse.FileItem;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class FileListAdapter extends FileListAdapter2 {
	FileActionListener listener;
	private FileIconHelper iconHelper;
	/**
	 * -1 means no focus restore is pending. FileItemSelectListener sets it and bindItem consumes
	 * it.
	 */
	int selectedPosition = -1;
	public FileListAdapter(Context context,FileActionListener callback) {
		super(context);
		this.iconHelper = new FileIconHelper();
		this.listener = callback;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.v_file_icon_item, parent, false);
	}
	
	@Override
	public FileHolder createViewHolder(View view){
		FileItemHolder holder = new FileItemHolder(this);
		holder.iconView = (ImageView) view.findViewById(R.id.fileMimeImage);
		holder.icon = (ImageView) view.findViewById(R.id.file_icon);
		holder.thumb = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.fileName);
		holder.status = (ImageView) view.findViewById(R.id.subIcon);
		holder.sizeView = (TextView) view.findViewById(R.id.text3);
		holder.dateView = (TextView) view.findViewById(R.id.text4);
		holder.actionView = view.findViewById(R.id.layoutAction);
		holder.selectView = view.findViewById(R.id.layoutSelect);
		// Listeners are attached once per created view. Each click reads the FileItem from the tag
		// that bindItem sets, so the listeners follow the current item when the view is reused.
		holder.actionView.setOnClickListener(new FileItemClickListener(this));
		holder.selectView.setOnClickListener(new FileItemSelectListener(this));
		return holder;
	}

	@Override
	public void bindItem(int position, FileHolder fileHolder,FileItem content) {
		// A row that lacks a path or a name also skips the parent's binding and keeps its recycled
		// content.
		if(fileHolder == null || content == null || content.filePath == null || content.fileName == null)
			return;
		super.bindItem(position, fileHolder, content);
		FileItemHolder holder = (FileItemHolder) fileHolder;
		holder.selectView.setTag(content);
		holder.actionView.setTag(content);
        
		// Both detail views are hidden first. The date shows only when dateModified is positive,
		// and the size shows only for files, not folders.
		setViewVisibility(holder.sizeView, View.GONE);
		setViewVisibility(holder.dateView, View.GONE);
		if(content.dateModified > 0){
			Date date = new Date(content.dateModified);
			// dateModified is treated as epoch milliseconds and formatted as year-month-day
			// hour:minute in the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateValue = sdf.format(date);
			holder.dateView.setText(dateValue);
			setViewVisibility(holder.dateView, View.VISIBLE);
		}
		if(!content.isFolder){
			String size = Formatter.formatFileSize(GlobalApplication.appContext, content.fileSize);
			holder.sizeView.setText(size);
			setViewVisibility(holder.sizeView, View.VISIBLE);
		}
		// The row at position 0 never shows the mime icon.
		setViewVisibility(holder.iconView, position == 0 ? View.GONE : View.VISIBLE);
		
		// Return focus to the select view of the item that was selected before the refresh
		if(selectedPosition > -1){
			// A recorded position equal to getCount, one past the last row, matches whichever row
			// is bound first. The record is cleared on the first bind that sees it, matched or
			// not, so a later bind of the target row does not restore focus.
			if(position == selectedPosition || selectedPosition == getCount()){
				holder.actionView.setSelected(false);
				holder.selectView.requestFocus();
				holder.selectView.setSelected(true);
			}
			selectedPosition = -1;
		}
	}
}
