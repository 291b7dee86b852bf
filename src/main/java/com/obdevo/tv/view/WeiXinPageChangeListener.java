package com.obdevo.tv.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdevo.tv.R;

/**
 * 第一页 (扫码) 点亮第一步并显示扫码提示, 第二页点亮后两步
 */
class WeiXinPageChangeListener implements ViewPager.OnPageChangeListener {
    final WeiXinActivity activity;

    WeiXinPageChangeListener(WeiXinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        boolean first = position == 0;
        activity.firstIcon.setImageResource(first ? R.drawable.weixin_step_on : R.drawable.weixin_step_off);
        activity.secondIcon.setImageResource(first ? R.drawable.weixin_step_off : R.drawable.weixin_step_on);
        activity.thirdIcon.setImageResource(first ? R.drawable.weixin_step_off : R.drawable.weixin_step_on);
        activity.qrHintView.setVisibility(first ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
