/*
 * Passes ViewPager page events to a ViewPagerIndicator. When a page is selected, focus moves to
 * the tab with the same index. Every event is then forwarded to the indicator's
 * TabIndicatorListener, when one is set.
 */
package com.obdevo.tv.view.component;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final ViewPagerIndicator indicator;

    public PageChangeListener(ViewPagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void onPageSelected(int pos) {
        // The bounds check covers positions with no matching tab, such as more pages than tabs,
        // where getChildAt would return null.
        if (pos > -1 && pos < indicator.getChildCount()) {
            // Focusing the tab fires that tab's TabFocusListener, which updates the selected index
            // and the tab states.
            indicator.getChildAt(pos).requestFocus();
        }
        if (indicator.pageListener != null) {
            indicator.pageListener.onPageSelected(pos);
        }
    }

    /**
     * Forwarded unchanged to pageListener, as is onPageScrollStateChanged.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator.pageListener != null) {
            indicator.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator.pageListener != null) {
            indicator.pageListener.onPageScrollStateChanged(state);
        }
    }
}
