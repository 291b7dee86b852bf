package com.obdevo.tv.view;

import android.view.View;

/**
 * 获得焦点的存储卷放大显示
 */
class VolumeItemFocusListener implements View.OnFocusChangeListener {
    final VolumeActivity activity;

    VolumeItemFocusListener(VolumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        float scale = hasFocus ? 1.08f : 1f;
        v.setScaleX(scale);
        v.setScaleY(scale);
    }
}
