/*
 * Forwards tab-indicator events to the catalog activity: focus changes go to its focus handler,
 * and the scroll callbacks do nothing.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.component.TabIndicatorListener;

class AppCatalogPageListener implements TabIndicatorListener {
	final AppCatalogActivity activity;

	AppCatalogPageListener(AppCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChanged(View view, boolean hasFocus) {
		activity.onFocusChange(view, hasFocus);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Selecting a tab loads that page's data by its position in the pager.
		activity.loadPageAt(position);
	}
}
