package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.util.ImageLoaderHelper;

/**
 * 必备应用网格: 海报, 名称, 以及按状态显示的操作或下载进度
 */
public class AppListAdapter extends BaseViewAdapter<AppItem, AppListHolder> {
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.displayer(new SimpleBitmapDisplayer()).showImageOnLoading(R.drawable.image_for_empty_url)
			.showImageForEmptyUri(R.drawable.image_for_empty_url).showImageOnFail(R.drawable.img_error)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	public AppListAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.v_essential_item, parent, false);
	}

	@Override
	public AppListHolder createViewHolder(View view) {
		AppListHolder holder = new AppListHolder(this);
		holder.posterImage = (ImageView) view.findViewById(R.id.item_poster);
		holder.titleText = (TextView) view.findViewById(R.id.item_title);
		holder.actionText = (TextView) view.findViewById(R.id.item_action);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
		return holder;
	}

	@Override
	public void bindView(int position, AppListHolder holder, AppItem item) {
		if (holder == null || item == null)
			return;
		holder.titleText.setText(item.appName);
		ImageLoaderHelper.displayUrl(TextUtils.isEmpty(item.poster) ? item.appIcon : item.poster,
				holder.posterImage, imageOptions);
		boolean downloading = item.type == AppItem.StatusType.Downloading;
		holder.progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
		holder.progressBar.setProgress(item.progress);
		holder.actionText.setVisibility(downloading ? View.GONE : View.VISIBLE);
		// 文字即点击后的操作
		switch (item.type) {
		case Installed:
			holder.actionText.setText(R.string.uninstall);
			break;
		case Downloaded:
			holder.actionText.setText(R.string.essential_install);
			break;
		default:
			holder.actionText.setText(R.string.essential_download);
			break;
		}
	}
}
