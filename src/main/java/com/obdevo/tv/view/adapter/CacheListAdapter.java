/*
 * Lists CleanTask entries for the cleaning screen. bindView takes the title from the task's
 * CleanType and the status text from the task state. It shows the mark image only when the shared
 * CleanManager is in the Scanned state and the task has a size.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.clean.CleanManager;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.business.clean.TaskState;
import com.obdevo.tv.business.clean.WorkState;
import com.obdevo.tv.business.clean.scan.CleanTask;

public class CacheListAdapter extends BaseViewAdapter<CleanTask, CacheItemHolder> {
	/**
	 * Read only for its overall work state, which decides whether the mark image shows.
	 */
	private CleanManager scanner;
	
	public CacheListAdapter(Context context,CleanManager scanner) {
		super(context);
		this.scanner = scanner;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.v_cache_list_item, parent, false);
	}

	@Override
	public CacheItemHolder createViewHolder(View view) {
		CacheItemHolder holder = new CacheItemHolder(this);
		holder.countText = (TextView) view.findViewById(R.id.queueContent);
		holder.markImage = (ImageView) view.findViewById(R.id.wrongImage);
		holder.statusText = (TextView) view.findViewById(R.id.rightContent);
		holder.titleText = (TextView) view.findViewById(R.id.text1);
		return holder;
	}

	/**
	 * Maps each of the seven listed clean types to its string resource. Any other type gets an
	 * empty title.
	 */
	public String getTitle(CleanTask task){
		CleanType type = task.getType();
		if(type == CleanType.AppCache){
			return getContext().getString(R.string.clean_cache);
		}else if(type == CleanType.ApkFile){
			return getContext().getString(R.string.clean_apk);
		}else if(type == CleanType.BigOutdated){
			return getContext().getString(R.string.clean_big);
		}else if(type == CleanType.AppRemain){
			return getContext().getString(R.string.clean_remain);
		}else if(type == CleanType.AdLog){
			return getContext().getString(R.string.clean_ad);
		}else if(type == CleanType.Memory){
			return getContext().getString(R.string.clean_memory);
		}else if(type == CleanType.AppRubbish){
			return getContext().getString(R.string.clean_rubbish);
		}else{
			return "";
		}
	}
	
	@Override
	public void bindView(int position, CacheItemHolder holder, CleanTask content) {
		if(holder == null || content == null)
			return;
		holder.titleText.setText(getTitle(content));
		
		// For a running or pending task, canClean chooses between the delete wording and the scan
		// wording. The count text is cleared so a recycled row shows no stale number.
		if(content.getState() == TaskState.Doing){
			if(content.canClean())
				holder.statusText.setText(R.string.deleting);
			else
				holder.statusText.setText(R.string.scanning);
			holder.countText.setText("");
		}else if(content.getState() == TaskState.ToDo){
			if(content.canClean())
				holder.statusText.setText(R.string.not_delete);
			else
				holder.statusText.setText(R.string.not_scan);
			holder.countText.setText("");
		}else{
			if(content.hasSize())
				holder.countText.setText(String.format(getContext().getString(R.string.count_text), content.getSelectedCount()));
			else
				holder.countText.setText("");
			holder.statusText.setText(Formatter.formatFileSize(getContext(), content.getSelectedSize()));
		}
		// INVISIBLE rather than GONE keeps the mark's space in the row, so the layout does not
		// shift when the mark appears.
		if(scanner.getState() == WorkState.Scanned && content.hasSize())
			holder.markImage.setVisibility(View.VISIBLE);
		else
			holder.markImage.setVisibility(View.INVISIBLE);
	}

}
