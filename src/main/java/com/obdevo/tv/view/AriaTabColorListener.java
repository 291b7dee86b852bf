/*
 * Recolours the two tab titles of AriaDownActivity when its pager changes page. The title of the
 * selected page turns white, and the other takes the text_title_special colour.
 */
package com.obdevo.tv.view;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.obdevo.tv.R;

class AriaTabColorListener implements ViewPager.OnPageChangeListener {
    final AriaDownActivity activity;

    AriaTabColorListener(AriaDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int index) {
        // Only page indexes 0 and 1 are handled. Any other index leaves both colours as they were.
        if (index == 0) {
            activity.leftTitle.setTextColor(Color.WHITE);
            activity.rightTitle.setTextColor(activity.getResources().getColor(R.color.text_title_special));
        } else if (index == 1) {
            activity.leftTitle.setTextColor(activity.getResources().getColor(R.color.text_title_special));
            activity.rightTitle.setTextColor(Color.WHITE);
        }
    }

    /**
     * Scroll progress is ignored, so colours change only when a page becomes selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
