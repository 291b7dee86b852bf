/*
 * Builds the views for the app catalog. Both row groups inflate the same catalog_row layout. Top
 * and normal cells differ only in their layout and in which poster field they read, posterWide or
 * poster. Each cell carries its AppItem as tag and gets click and focus delegates that hold this
 * factory, through which they reach the activity.
 */
package com.obdevo.tv.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.util.ImageLoaderHelper;

/**
 * 应用市场的海报格子: 点击交给 onItemClicked, 焦点交给 onFocusChange
 */
class DefaultCatalogViewFactory extends ActivityHolder implements CatalogViewFactory {
	/**
	 * Sets the inherited field, which every create method needs, because all inflation goes
	 * through activity.inflater.
	 */
	DefaultCatalogViewFactory(AppCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public View createTopView(ViewGroup parent, Object item) {
		// Callers must pass an AppItem, or the cast throws ClassCastException.
		AppItem appItem = (AppItem) item;
		return createView(R.layout.catalog_top_item, parent, appItem, appItem.posterWide);
	}

	@Override
	public ViewGroup createTopGroup(ViewGroup parent) {
		return (ViewGroup) activity.inflater.inflate(R.layout.catalog_row, parent, false);
	}

	@Override
	public View createNormalView(ViewGroup parent, Object item) {
		AppItem appItem = (AppItem) item;
		return createView(R.layout.catalog_normal_item, parent, appItem, appItem.poster);
	}

	@Override
	public ViewGroup createNormalGroup(ViewGroup parent) {
		return (ViewGroup) activity.inflater.inflate(R.layout.catalog_row, parent, false);
	}

	private View createView(int layout, ViewGroup parent, AppItem item, String poster) {
		// attachToRoot is false, so parent only supplies layout params and the caller adds the
		// view itself.
		View view = activity.inflater.inflate(layout, parent, false);
		// The tag keeps the AppItem on the view, for code that receives only the view.
		view.setTag(item);
		((TextView) view.findViewById(R.id.item_title)).setText(item.appName);
		ImageView posterView = (ImageView) view.findViewById(R.id.item_poster);
		// 没有海报时显示应用图标
		if (TextUtils.isEmpty(poster)) {
			// The icon and the poster use different option sets held by the activity.
			ImageLoaderHelper.displayUrl(item.appIcon, posterView, activity.fallbackImageOptions);
		} else {
			ImageLoaderHelper.displayUrl(poster, posterView, activity.imageOptions);
		}
		// updateItemState runs after the poster and title are set and before the listeners are
		// attached.
		activity.updateItemState(view, item);
		// Each cell gets new delegates, and they share this factory as their ActivityHolder.
		view.setOnClickListener(new ItemClickDelegate(this));
		view.setOnFocusChangeListener(new FocusDelegate(this));
		return view;
	}
}
