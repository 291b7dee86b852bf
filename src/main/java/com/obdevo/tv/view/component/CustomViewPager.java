/*
 * A ViewPager that does not turn pages in response to key presses. Pages change only by swipe or
 * by setCurrentItem, which is what the indicator's tab listeners call.
 */
package com.obdevo.tv.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

/** 不响应方向键翻页的 ViewPager */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Because this always returns false, ViewPager's own key paging never runs, and the event is
     * reported as not consumed here.
     */
    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // 阻塞方向键事件
        // 此行代码会阻止 viewpager 对于方向键事件的响应
        return false;
    }
}
