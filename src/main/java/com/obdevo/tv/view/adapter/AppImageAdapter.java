/*
 * Shows AppEntry items as banner tiles with a title and an optional small icon overlay. The
 * constructor builds one set of image-loader options that every bind shares. Under those options,
 * URL images use the same placeholder while loading, for an empty URI and on failure, and are
 * cached in memory and on disk.
 */
package com.obdevo.tv.view.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.util.ImageLoaderHelper;

public class AppImageAdapter extends BaseViewAdapter<AppEntry, AppImageHolder> {
	private DisplayImageOptions imageOptions;
	public AppImageAdapter(Context context) {
		super(context);
		imageOptions = new DisplayImageOptions.Builder()
			.displayer(new SimpleBitmapDisplayer()).showImageOnLoading(R.drawable.ad_icon_width)
			.showImageForEmptyUri(R.drawable.ad_icon_width).showImageOnFail(R.drawable.ad_icon_width)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.v_banner_item, parent, false);
	}

	@Override
	public AppImageHolder createViewHolder(View view) {
		AppImageHolder holder = new AppImageHolder(this);
		holder.bannerImage = (ImageView)view.findViewById(R.id.bannerImage);
		holder.iconImage = (ImageView)view.findViewById(R.id.imageUpdateState);
		holder.titleText = (TextView)view.findViewById(R.id.textAppTitle);
		return holder;
	}

	@Override
	public void bindView(int position, AppImageHolder holder, AppEntry content) {
		// Entries without a title are skipped, so the recycled view keeps its previous content.
		if(holder == null || content == null || TextUtils.isEmpty(content.title))
			return;
		// The overlay is hidden first because a recycled view may still show it from an earlier
		// entry. Only an entry that has both a local drawable and an iconUrl turns it back on.
		holder.iconImage.setVisibility(View.GONE);
		if(content.icon != null){
			holder.bannerImage.setImageDrawable(content.icon);
			if(content.iconUrl != null){
				ImageLoaderHelper.displayUrl(content.iconUrl, holder.iconImage, imageOptions);
				holder.iconImage.setVisibility(View.VISIBLE);
			}
		}else{
			// Without a local image the banner loads from iconUrl, and the icon stays hidden.
			ImageLoaderHelper.displayUrl(content.iconUrl, holder.bannerImage, imageOptions);
		}
		holder.titleText.setText(content.title);
	}
}
