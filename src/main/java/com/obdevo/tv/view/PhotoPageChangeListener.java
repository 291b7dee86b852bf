package com.obdevo.tv.view;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoViewActivity activity;

    PhotoPageChangeListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The page being left is turned back before the new one becomes current.
        activity.resetRotation();
        activity.currentPosition = position;
        activity.refreshUi();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
