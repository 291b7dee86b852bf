/*
 * Takes one page's loaded catalog data and then starts the next load, so pages fill one after
 * another.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.bean.app.AppCatalogItem;
import com.obdevo.tv.business.ResultCallback;

class ItemLoadCallback implements ResultCallback<AppCatalogItem> {
	final AppCatalogActivity activity;
	final int position;

	ItemLoadCallback(AppCatalogActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onResult(AppCatalogItem item) {
		int j;
		if (item != null) {
			// The item's name is matched against the tab keys; on a match the page at position is
			// bound and the data is cached at the key's index.
			for (j = 0; j < activity.pageKeys.size(); j++) {
				if (!activity.pageKeys.get(j)
						.equals(item.getName()))
					continue;
				activity.bindPage(item, position);
				if (j < activity.catalogItems.length)
					activity.catalogItems[j] = item;
				break;
			}

		}

		// load the first page that has no data yet
		for (j = 0; j < activity.catalogItems.length; j++) {
			if (activity.catalogItems[j] != null)
				continue;
			// Posting defers the next load to the UI thread's queue. A null result still reaches
			// this loop, so the first uncached slot is requested again; with slots 0 and 2 cached,
			// slot 1 comes next.
			activity.pager.post(new PostItemRunnable(this, j));
			break;
		}
	}
}
