/*
 * Adds a like-style mark to the basic file row, reflecting each item's selection flag. initHolder
 * wraps the parent's FileHolder into a MarkedFileHolder with a selectIcon view. bindItem relies on
 * that holder type after the parent binds name and icon.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;

public class MarkedFileAdapter extends FileListAdapter2{
	public MarkedFileAdapter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.marked_file_item, parent ,false);
	}
	
	@Override
	public FileHolder initHolder(View convertView) {
		// The parent builds the common views first, and the wrapper adds only the mark icon.
		MarkedFileHolder markedHolder = new MarkedFileHolder(this, super.initHolder(convertView)) ;
		markedHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_is_favorite);
		return markedHolder;
	}
	
	@Override
	public void bindItem(int position, FileHolder holder, FileItem entity) {
		super.bindItem(position, holder, entity);
		// Selected items get the focused icon, and all others the plain one, so a recycled row is
		// always reset.
		if(entity.isSelected){
			((MarkedFileHolder)holder).selectIcon.setImageResource(R.drawable.ic_like_focused);
		}else{
			((MarkedFileHolder)holder).selectIcon.setImageResource(R.drawable.ic_like);
		}
	}
	
	@Override
	public Object createViewHolder(View convertView) {
		// Returns this class's initHolder result, so the MarkedFileHolder cast in bindItem holds.
		return initHolder(convertView);
	}
}
