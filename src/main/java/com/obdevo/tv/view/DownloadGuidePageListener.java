package com.obdevo.tv.view;

import android.support.v4.view.ViewPager;

/**
 * Every callback is empty; page changes need no handling on this screen.
 */
class DownloadGuidePageListener implements ViewPager.OnPageChangeListener {
    final DownloadGuideActivity activity;

    DownloadGuidePageListener(DownloadGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
