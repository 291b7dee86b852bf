package com.obdevo.tv.view;

import com.obdevo.tv.bean.app.AppCatalogItem;
import com.obdevo.tv.business.ResultCallback;

class ItemLoadCallback implements ResultCallback<AppCatalogItem> {
	final AppCatalogActivity activity;
	final int position;

	ItemLoadCallback(AppCatalogActivity catalogactivity, int i) {
		this.activity = catalogactivity;
		this.position = i;
	}

	@Override
	public void onResult(AppCatalogItem appcatalogitem) {
		int j;
		if (appcatalogitem != null) {
			// Binds the item to the page whose key equals its name; an unmatched name binds
			// nothing.
			for (j = 0; j < activity.pageKeys.size(); j++) {
				if (!((String) activity.pageKeys.get(j))
						.equals(appcatalogitem.getName()))
					continue;
				activity.bindPage(appcatalogitem, position);
				// Guards against pageKeys being longer than catalogItems.
				if (j < activity.catalogItems.length)
					activity.catalogItems[j] = appcatalogitem;
				break;
			}

		}

		// load the first page that has no data yet
		for (j = 0; j < activity.catalogItems.length; j++) {
			if (activity.catalogItems[j] != null)
				continue;
			// Posted, so the load runs after this callback returns; each result starts at most one
			// further load.
			activity.pager.post(new PostItemRunnable(this, j));
			break;
		}

		return;

	}
}
