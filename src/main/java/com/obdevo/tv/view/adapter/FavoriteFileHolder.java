package com.obdevo.tv.view.adapter;

import android.widget.ImageView;

/**
 * A detail row with the like icon of multi-select mode.
 */
public class FavoriteFileHolder extends FileDetailHolder {
	public ImageView favoriteIcon;

	public FavoriteFileHolder(FileDetailAdapter adapter, FileDetailHolder holder) {
		super(adapter);
		copyViews(holder);
		size = holder.size;
		date = holder.date;
		desc = holder.desc;
		arrow = holder.arrow;
	}
}
