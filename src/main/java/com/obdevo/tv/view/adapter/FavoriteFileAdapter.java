/*
 * Supplies list rows for favourite files, reusing the detail row's binding and adding a like icon
 * that follows each item's selection flag. initFavoriteHolder wraps the detail holder built by the
 * parent into a FavoriteFileHolder, and both holder factories route through it. bindItem casts
 * back to that type, so its holders must come from this adapter.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;

public class FavoriteFileAdapter extends FileDetailAdapter{
	
	public FavoriteFileAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.favorite_file_item, parent ,false);
	}
	
	@Override
	public FileHolder initHolder(View convertView) {
		return initFavoriteHolder(convertView) ;
	}
	
	@Override
	public void bindItem(int position, FileHolder holder, FileItem entity) {
		super.bindItem(position, holder, entity);
		// The cast only succeeds for holders built by initFavoriteHolder, which both initHolder
		// and createViewHolder return.
		FavoriteFileHolder favoriteHolder = (FavoriteFileHolder)holder;
		
		if(entity.isSelected){
			favoriteHolder.favoriteIcon.setImageResource(R.drawable.ic_like_focused);
		}else{
			favoriteHolder.favoriteIcon.setImageResource(R.drawable.ic_like);
		}
		
		// Runs after the parent's binding, which shows the arrow on every row but the last, so
		// favourite rows never show it.
		this.setViewVisibility(favoriteHolder.arrow, View.GONE);
	}
	
	@Override
	public Object createViewHolder(View convertView) {
		return initFavoriteHolder(convertView) ;
	}
	
	public FileDetailHolder initFavoriteHolder(View convertView) {
		
	    // Calls the parent's initHolder explicitly, because this class's own initHolder calls back
	    // into this method and would recurse without end.
	    FavoriteFileHolder holder = new FavoriteFileHolder(this, (FileDetailHolder) super.initHolder(convertView));
	    holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.iv_is_favorite) ;
		return holder;
	}
}
