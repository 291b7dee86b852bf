/*
 * Applies refreshed catalog data to pages already built, and keeps the refresh timer running only
 * while downloads are active.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.bean.app.AppCatalogItem;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.app.AppCatalogManager;

class ItemUpdateCallback implements ResultCallback<AppCatalogItem> {

	final AppCatalogActivity activity;

	ItemUpdateCallback(AppCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(AppCatalogItem item) {
		// Ignored until the tab titles have created pageLoaders.
		if (item != null && activity.pageLoaders != null) {
			int i = 0;

			// Checks every tab key instead of stopping at the first match. Each match updates the
			// cached item and the page tag, and group views are rebuilt only when bindItems
			// reports that the layout still fits.
			do {
				if (i >= activity.pageKeys.size())
					break;
				if (activity.pageKeys.get(i)
						.equals(item.getName())) {
					if (i < activity.catalogItems.length)
						activity.catalogItems[i] = item;
					activity.pageViews.get(i)
							.setTag(item);
					if (i < activity.pageLoaders.length
							&& activity.pageLoaders[i] != null
							&& activity.pageLoaders[i]
									.bindItems(item) > 0) {
						activity.updateAllGroups(activity.pageLoaders[i]
								.getGroups());
					}
				}
				i++;
			} while (true);
			if (AppCatalogManager.getInstance().hasActiveDownloads()) {
				// Starts the refresh timer only when none exists yet.
				if (activity.refreshTimer == null)
					activity.startRefreshTimer();
			} else {
				activity.stopRefreshTimer();
			}
		}
	}
}
