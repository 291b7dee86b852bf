/*
 * Click handler for one indicator tab. It pages the indicator's view pager to the tab's own index
 * when that index is within the adapter's page count.
 */
package com.obdevo.tv.view.component;

import android.view.View;

import com.obdevo.tv.util.ErrorLogger;

class TabClickListener implements View.OnClickListener {
    final ViewPagerIndicator indicator;
    final int position;

    TabClickListener(final ViewPagerIndicator indicator, final int position) {
        this.indicator = indicator;
        this.position = position;
    }

    public void onClick(View v) {
        try {
            // Any exception here is caught and logged, so a click never propagates one.
            if (position > -1 && position < indicator.viewPager.getAdapter().getCount()) {
                indicator.viewPager.setCurrentItem(position);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
