package com.obdevo.tv.view;

import android.view.View;
import android.view.ViewGroup;

import com.obdevo.tv.util.ErrorLogger;

import java.util.List;

class CatalogPagerAdapter extends android.support.v4.view.PagerAdapter {

	// (Ljava/util/List<Landroid/view/ViewGroup;>;)V
	public CatalogPagerAdapter(List<ViewGroup> pages) {
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int i) {
		// The page view itself is the key object, matching isViewFromObject.
		return attachPage(viewgroup, i);
	}

	@Override
	public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
		viewgroup.removeView((View) obj);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	public View attachPage(ViewGroup parent, int i) {
		try {
			// A page still attached elsewhere is detached first, since a view can have only one
			// parent.
			if (pages.get(i).getParent() == null)
				parent.addView((View) pages.get(i), 0);
			else {
				((ViewGroup) pages.get(i).getParent())
						.removeView((View) pages.get(i));
				parent.addView((View) pages.get(i), 0);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// Returns the page even when attaching failed and was only logged.
		return (View) pages.get(i);
	}

	// Ljava/util/List<Landroid/view/ViewGroup;>;
	private List<ViewGroup> pages;
}
