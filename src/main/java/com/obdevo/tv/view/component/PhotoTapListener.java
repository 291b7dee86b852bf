package com.obdevo.tv.view.component;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
    final PhotoFragment fragment;
    PhotoTapListener(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // listener is cleared in the fragment's onDestroyView(), so taps after that are ignored.
        if(fragment.listener!=null) {
            fragment.listener.onTap();
        }
    }
}
