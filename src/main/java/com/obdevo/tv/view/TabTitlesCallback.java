/*
 * Rebuilds the catalog's tabs from a fetched list of titles. It sizes the loader and data arrays
 * to match and inflates one scaled page view per title. It then wires the indicator to the pager
 * and starts loading page 0.
 */
package com.obdevo.tv.view;

import android.view.ViewGroup;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppCatalogItem;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.util.ViewUtil;

import java.util.List;

class TabTitlesCallback implements ResultCallback<List<String>> {

	final AppCatalogActivity activity;

	TabTitlesCallback(AppCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(List<String> strings) {

		// The keys are cleared even when the list is null or empty; in that case the rest of the
		// state stays as it was.
		activity.pageKeys.clear();
		if (strings != null && strings.size() > 0) {
			activity.pageKeys.addAll(strings);
			activity.pageLoaders = new CatalogPage[strings.size()];
			activity.catalogItems = new AppCatalogItem[strings.size()];
			activity.indicator.setTabItemTitles(strings);
			activity.pageViews.clear();
			for (int i = 0; i < strings.size(); i++) {
				ViewGroup page = (ViewGroup) activity.inflater.inflate(
						R.layout.catalog_page, activity.pager, false);
				ViewUtil.scaleView(page);
				activity.pageViews.add(page);
			}

			activity.indicator.setupWithViewPager(activity.pager, 0);
			activity.adapter.notifyDataSetChanged();
			activity.loadPageAt(0);
		}
	}
}
