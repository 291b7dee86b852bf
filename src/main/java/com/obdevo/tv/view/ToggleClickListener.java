package com.obdevo.tv.view;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final RemoteActivity activity;

    ToggleClickListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleServer();
    }
}
