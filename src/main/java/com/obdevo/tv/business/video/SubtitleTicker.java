/*
 * Once run finds the view detached it stops reposting, so the loop ends for good and this class
 * never restarts it.
 */
package com.obdevo.tv.business.video;

import android.widget.TextView;

/**
 * Shows the subtitle of the playing position twice a second while its view is on screen.
 */
class SubtitleTicker implements Runnable {
    final SubtitleBusiness owner;
    private final TextView view;

    SubtitleTicker(SubtitleBusiness owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        if (view.isAttachedToWindow()) {
            view.setText(owner.getText());
            view.postDelayed(this, 500);
        }
    }
}
