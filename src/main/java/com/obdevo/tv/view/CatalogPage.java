/*
 * Builds one catalog page's rows from an AppCatalogItem and later re-tags the same views with
 * newer data. The constructor takes rows and item views from a CatalogViewFactory, top row first,
 * and adds every row to the container. bindItems reuses those views only while the item counts
 * still fit. getGroups returns the rows in that same order.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.view.ViewGroup;

import com.obdevo.tv.bean.app.AppCatalogItem;
import com.obdevo.tv.bean.app.AppItem;

import java.util.ArrayList;
import java.util.List;

class CatalogPage {
	public CatalogPage(AppCatalogItem item, CatalogViewFactory factory,
			ViewGroup parent, int size) {
		this.childViews = new ArrayList<View>(20);
		// size is the number of items per normal row; a null argument or a size below 1 throws
		// before the container is touched.
		if (null == item || null == factory || null == parent || size < 1)
			throw new IllegalArgumentException();
		container = parent;
		container.setTag(item);
		this.allGroups = new ArrayList<ViewGroup>(3);
		this.normalGroups = new ArrayList<ViewGroup>(2);
		List<AppItem> topList = item.getTopList();
		List<AppItem> normalList = item.getNormalList();
		int normalGroupCount;
		View view;
		if (topList.size() > 0) {
			this.topGroup = factory.createTopGroup(this.container);
			for (AppItem appItem : topList) {
				view = factory.createTopView(this.topGroup, appItem);
				this.topGroup.addView(view);
				this.childViews.add(view);
			}
			this.container.addView(this.topGroup);
			this.allGroups.add(this.topGroup);
		}
		if (normalList.size() > 0) {
			// number of rows needed to hold the normal items, rounded up
			normalGroupCount = normalList.size() / size
					+ (normalList.size() % size > 0 ? 1 : 0);
			ViewGroup normalGroup;
			for (int i = 0; i < normalGroupCount; i++) {
				normalGroup = factory.createNormalGroup(this.container);
				this.normalGroups.add(normalGroup);
				this.allGroups.add(normalGroup);
				this.container.addView(normalGroup);
			}
			// Rows exist before items are placed, so item i goes to row i / size: 7 items with
			// size 3 give 3 rows, holding items 0-2, 3-5 and 6.
			for (int i = 0; i < normalList.size(); i++) {
				normalGroup = this.normalGroups.get(i / size);
				view = factory.createNormalView(normalGroup,
						normalList.get(i));
				normalGroup.addView(view);
				this.childViews.add(view);
			}
		}
	}

	public int bindItems(AppCatalogItem item) {
		int viewCount = 0;
		if (item != null) {
			this.container.setTag(item);
			List<AppItem> topList = item.getTopList();
			List<AppItem> normalList = item.getNormalList();
			// Views are reused only if the top row count and the total count match what was built;
			// otherwise nothing is re-tagged and 0 is returned, which the caller reads as no
			// refresh.
			if (((this.topGroup != null && topList.size() == this.topGroup
					.getChildCount()) || (this.topGroup == null && topList
					.size() == 0)) && item.size() == this.childViews.size()) {
				this.container.setTag(item);
				List<AppItem> itemList = new ArrayList<AppItem>();
				if (topList.size() > 0) {
					itemList.addAll(topList);
				}
				if (normalList.size() > 0) {
					itemList.addAll(normalList);
				}
				for (int j = 0; j < this.childViews.size(); j++) {
					this.childViews.get(j).setTag(itemList.get(j));
				}

				viewCount = this.childViews.size();
			}
		}
		return viewCount;
	}

	public List<ViewGroup> getGroups() {
		return this.allGroups;
	}

	private List<ViewGroup> allGroups;

	private List<View> childViews;

	private ViewGroup container;

	private List<ViewGroup> normalGroups;

	private ViewGroup topGroup;

}
