package com.obdevo.tv.view.dialog;

import android.view.View;

class ImageTypeListener implements View.OnClickListener {
    final RecommendAppDialog dialog;

    ImageTypeListener(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.intent.setDataAndType(this.dialog.intent.getData(), "image/*");
        this.dialog.loadApps();
    }
}
