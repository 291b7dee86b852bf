/*
 * Shows download progress rows, binding each DownloadItem's title, sizes, percentage and directory
 * flag into the progress_list_item layout. createViewHolder collects the row views into a
 * ProgressItemHolder. bindView casts the generic arguments and forwards to bindItem. The same
 * percent value drives both the text and the round progress bar.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.view.component.RoundProgressBar;
import com.obdevo.tv.view.model.DownloadItem;

public class ProgressItemAdapter extends BaseViewAdapter{
	public ProgressItemAdapter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.progress_list_item, parent ,false);
	}

	public ProgressItemHolder initHolder(View convertView){
		ProgressItemHolder holder = new ProgressItemHolder(this);
		holder.title = (TextView) convertView.findViewById(R.id.thread_title);
		holder.countText = (TextView) convertView.findViewById(R.id.download_total_size);
		holder.percentText = (TextView) convertView.findViewById(R.id.download_percent);
		holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.thread_progress_bar);
		// Kept as a plain View, since only its visibility changes.
		holder.indicator = convertView.findViewById(R.id.download_row_indicator) ;
		return holder;
	}
	
	public void bindItem(int position, ProgressItemHolder holder, DownloadItem entity) {
		// A null holder or item leaves the row as it was.
		if (holder == null || entity == null) return ;
		holder.title.setText(entity.title);
		// Example: usedSize "12MB" and totalSize "40MB" give "[ 12MB / 40MB ]".
		holder.countText.setText(String.format("[ %s / %s ]", entity.usedSize, entity.totalSize));
		// A percent of 30 shows "30%" and sets the bar to 30.
		holder.percentText.setText(entity.percent+"%");
		holder.progressBar.setProgress(entity.percent);
		// The indicator is set both ways, so a reused row never keeps it from an earlier item.
		holder.indicator.setVisibility(entity.isDownloadDir ? View.VISIBLE :View.GONE);
	}
	
	
	@Override
	public Object createViewHolder(View convertView) {
		return initHolder(convertView);
	}
	@Override
	public void bindView(int position, Object viewHolder, Object entity) {
		bindItem(position , (ProgressItemHolder)viewHolder , (DownloadItem) entity);
	}

}
