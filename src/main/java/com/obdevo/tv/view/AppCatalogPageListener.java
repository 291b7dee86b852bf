package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.component.TabIndicatorListener;

class AppCatalogPageListener implements TabIndicatorListener {
	final AppCatalogActivity activity;

	AppCatalogPageListener(AppCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChanged(View view, boolean flag) {
		activity.onFocusChange(view, flag);
	}

	/**
	 * Scroll events are ignored; only a page selection triggers loading.
	 */
	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onPageScrolled(int i, float f, int j) {

	}

	@Override
	public void onPageSelected(int i) {
		// Loads the content of the page just selected.
		activity.loadPageAt(i);
	}
}
