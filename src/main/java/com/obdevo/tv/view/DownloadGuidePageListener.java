/*
 * Page-change listener for DownloadGuideActivity. All three of its callbacks have empty bodies, so
 * page selection and scrolling trigger nothing beyond keeping the activity reference.
 */
package com.obdevo.tv.view;

import android.support.v4.view.ViewPager;

class DownloadGuidePageListener implements ViewPager.OnPageChangeListener {
    final DownloadGuideActivity activity;

    DownloadGuidePageListener(DownloadGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
