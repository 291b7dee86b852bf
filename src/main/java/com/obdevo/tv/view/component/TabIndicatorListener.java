/*
 * Callbacks the indicator relays: the three ViewPager page events passed on unchanged, plus tab
 * focus changes.
 */
package com.obdevo.tv.view.component;

import android.view.View;

public interface TabIndicatorListener {

    void onPageSelected(int pos);

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onFocusChanged(View v, boolean hasFocus);
}
