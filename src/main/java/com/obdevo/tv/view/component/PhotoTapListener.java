package com.obdevo.tv.view.component;

import android.view.View;

class PhotoTapListener implements uk.co.senab.photoview.k {
    final PhotoFragment fragment;
    PhotoTapListener(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(View view, float x, float y) {
        // listener is cleared in the fragment's k(), so taps after that are ignored.
        if(fragment.listener!=null) {
            fragment.listener.onTap();
        }
    }
}
