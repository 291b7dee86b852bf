/*
 * Shows scanned CleanItem entries as checkable rows. bindView branches on the item's concrete
 * class. APK items load their icon from the package file with the shared image options, app cache
 * items use their own drawable, and the other four kinds hide the icon. Each matched kind shows
 * its name and its total size through Formatter. The checkbox image then follows isEnabled.
 */
package com.obdevo.tv.view.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.scan.AdLogItem;
import com.obdevo.tv.business.clean.scan.ApkItem;
import com.obdevo.tv.business.clean.scan.AppCacheItem;
import com.obdevo.tv.business.clean.scan.AppRemainItem;
import com.obdevo.tv.business.clean.scan.AppRubbishItem;
import com.obdevo.tv.business.clean.scan.BigOutdatedItem;
import com.obdevo.tv.util.ImageLoaderHelper;

public class CleanupItemAdapter extends BaseViewAdapter<CleanItem, CleanupItemHolder> {
	/**
	 * Built once in the constructor. It caches in memory only and uses the default APK icon while
	 * loading, for an empty path and on failure.
	 */
	private DisplayImageOptions imageOptions;
	
	public CleanupItemAdapter(Context context) {
		super(context);
		imageOptions = new DisplayImageOptions.Builder()
			.displayer(new SimpleBitmapDisplayer()).showImageOnLoading(R.drawable.apk_icon_default)
			.showImageForEmptyUri(R.drawable.apk_icon_default).showImageOnFail(R.drawable.apk_icon_default)
			.cacheInMemory(true).considerExifParams(true).build();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.v_cleanup_item, parent, false);
	}

	@Override
	public CleanupItemHolder createViewHolder(View view) {
		CleanupItemHolder holder = new CleanupItemHolder(this);
		holder.iconImage = (ImageView) view.findViewById(R.id.appIcon);
		holder.checkImage = (ImageView) view.findViewById(R.id.select);
		holder.nameText = (TextView) view.findViewById(R.id.text1);
		holder.sizeText = (TextView) view.findViewById(R.id.text2);
		return holder;
	}

	@Override
	public void bindView(int position, CleanupItemHolder holder, CleanItem content) {
		// The instanceof chain is tried in order, so an item that matches several classes takes
		// the first branch. An item that matches none keeps the recycled row's icon, name and
		// size, and only its checkbox is updated.
		if(content instanceof BigOutdatedItem){
			BigOutdatedItem item = (BigOutdatedItem) content;
			// Kinds without an icon hide the image view, because a recycled APK or cache row may
			// have left it visible.
			holder.iconImage.setVisibility(View.GONE);
			holder.nameText.setText(item.getName());
			String size = Formatter.formatFileSize(GlobalApplication.appContext, item.totalSize);
			holder.sizeText.setText(size);
		}else if(content instanceof ApkItem){
			ApkItem item = (ApkItem) content;
			ImageLoaderHelper.displayFile(item.getPackagePath(), holder.iconImage, imageOptions);
			// Shown explicitly because this row may be reused from a kind that hid the icon.
			holder.iconImage.setVisibility(View.VISIBLE);
			String name = item.getName();
			// An empty label falls back to the package name, so a name still follows the state
			// prefix.
			if(TextUtils.isEmpty(name))
				name = item.packageName;
			// Each install type puts its own state string in front of the name. A value outside
			// these four cases leaves the name without a prefix.
			switch(item.installType){
			case New:
				name = GlobalApplication.appContext.getString(R.string.apk_state_new) + name;
				break;
			case Old:
				name = GlobalApplication.appContext.getString(R.string.apk_state_old) + name;
				break;
			case Normal:
				name = GlobalApplication.appContext.getString(R.string.apk_state_normal) + name;
				break;
			case Install:
				name = GlobalApplication.appContext.getString(R.string.apk_state_install) + name;
			}
			holder.nameText.setText(name);
			String size = Formatter.formatFileSize(GlobalApplication.appContext, item.totalSize);
			holder.sizeText.setText(size);
		}else if(content instanceof AppCacheItem){
			AppCacheItem cacheItem = (AppCacheItem) content;
			// Cache items carry their own drawable, so no image loading is needed here.
			holder.iconImage.setImageDrawable(cacheItem.getIcon());
			holder.iconImage.setVisibility(View.VISIBLE);
			holder.nameText.setText(cacheItem.getName());
			String size = Formatter.formatFileSize(GlobalApplication.appContext, cacheItem.totalSize);
			holder.sizeText.setText(size);
		}else if(content instanceof AppRubbishItem){
			AppRubbishItem rubbishItem = (AppRubbishItem) content;
			holder.iconImage.setVisibility(View.GONE);
			holder.nameText.setText(rubbishItem.getName());
			String size = Formatter.formatFileSize(GlobalApplication.appContext, rubbishItem.totalSize);
			holder.sizeText.setText(size);
		}else if(content instanceof AdLogItem){
			AdLogItem logItem = (AdLogItem) content;
			holder.iconImage.setVisibility(View.GONE);
			holder.nameText.setText(logItem.getName());
			String size = Formatter.formatFileSize(GlobalApplication.appContext, logItem.totalSize);
			holder.sizeText.setText(size);
		}else if(content instanceof AppRemainItem){
			AppRemainItem item = (AppRemainItem) content;
			holder.iconImage.setVisibility(View.GONE);
			holder.nameText.setText(item.getName());
			String size = Formatter.formatFileSize(GlobalApplication.appContext, item.totalSize);
			holder.sizeText.setText(size);
		}
		// The check mark is set for every item, including items of a kind none of the branches
		// matched.
		if(content.isEnabled()){
			holder.checkImage.setImageResource(R.drawable.checkbox_checked);
		}else{
			holder.checkImage.setImageResource(R.drawable.checkbox_not_checked);
		}
	}
}
