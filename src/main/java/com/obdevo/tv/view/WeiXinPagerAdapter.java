package com.obdevo.tv.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 微信绑定说明的页面 (activity.pages)
 */
class WeiXinPagerAdapter extends PagerAdapter {
    final WeiXinActivity activity;

    WeiXinPagerAdapter(WeiXinActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
