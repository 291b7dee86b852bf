/*
 * Click listener that opens UploadActivity through the AirDropActivity it was built with, on every
 * click of its view.
 */
package com.obdevo.tv.view;

import android.view.View;

class AirDropUploadListener implements View.OnClickListener {
    final AirDropActivity activity;

    AirDropUploadListener(AirDropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openActivity(UploadActivity.class);
    }
}
