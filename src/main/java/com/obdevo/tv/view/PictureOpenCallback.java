package com.obdevo.tv.view;

import android.support.v4.app.Fragment;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.pic.PicOpenBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.adapter.TabPagerAdapter;
import com.obdevo.tv.view.component.PhotoFragment;

import java.util.ArrayList;

/**
 * One page per picture, opened at the picture asked for; with no picture the viewer closes.
 */
class PictureOpenCallback implements ResultCallback<PicOpenBean> {
    final PhotoViewActivity activity;

    PictureOpenCallback(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(PicOpenBean result) {
        if (activity.isFinishing()) {
            return;
        }
        if (result == null || result.paths.isEmpty()) {
            TaskPoster.showToast(R.string.photo_open_fail);
            activity.finish();
            return;
        }
        // deleteCurrentPhoto removes pages from this same list
        activity.pageItems = new ArrayList<Fragment>();
        for (String path : result.paths) {
            activity.pageItems.add(new PhotoFragment(activity, path));
        }
        activity.adapter = new TabPagerAdapter(activity.getSupportFragmentManager(), activity.pageItems, null);
        activity.viewPager.setAdapter(activity.adapter);
        activity.currentPosition = result.index;
        activity.viewPager.setCurrentItem(result.index);
        activity.refreshUi();
    }
}
