package com.obdevo.tv.view.dialog;

import android.view.View;

class AudioTypeListener implements View.OnClickListener {
    final RecommendAppDialog dialog;

    AudioTypeListener(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.intent.setDataAndType(this.dialog.intent.getData(), "audio/*");
        this.dialog.loadApps();
    }
}
