package com.obdevo.tv.view.component;

import android.view.View;

public interface TabIndicatorListener {

    void onPageSelected(int pos);

    void onPageScrollStateChanged(int paramInt);

    void onPageScrolled(int paramInt1, float paramFloat, int paramInt2);

    /**
     * v may be the selected tab that focus was redirected to, not the tab that first gained focus.
     */
    void onFocusChanged(View v, boolean hasFocus);
}
