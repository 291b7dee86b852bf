/*
 * Pages a fixed list of prebuilt page views. Each page view is itself the pager's key object, so
 * isViewFromObject compares by identity and destroyItem only detaches the view.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.view.ViewGroup;

import com.obdevo.tv.util.ErrorLogger;

import java.util.List;

class CatalogPagerAdapter extends android.support.v4.view.PagerAdapter {

	public CatalogPagerAdapter(List<ViewGroup> pages) {
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return attachPage(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	public View attachPage(ViewGroup parent, int position) {
		try {
			// A view can have only one parent, so a page still attached elsewhere is detached
			// before it is inserted at index 0; any failure is logged and the page is returned
			// anyway.
			if (pages.get(position).getParent() == null)
				parent.addView(pages.get(position), 0);
			else {
				((ViewGroup) pages.get(position).getParent())
						.removeView(pages.get(position));
				parent.addView(pages.get(position), 0);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return pages.get(position);
	}

	private List<ViewGroup> pages;
}
