package com.obdevo.tv.view.dialog;

import android.view.View;

class VideoTypeListener implements View.OnClickListener {
    final RecommendAppDialog dialog;

    VideoTypeListener(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.intent.setDataAndType(this.dialog.intent.getData(), "video/*");
        this.dialog.loadApps();
    }
}
