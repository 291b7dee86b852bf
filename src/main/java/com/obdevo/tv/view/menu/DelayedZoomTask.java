/*
 * Runnable for ZoomPreview that calls zoomFrom only if the view has a nonzero size by the time it
 * runs.
 */
package com.obdevo.tv.view.menu;

import android.view.View;

/**
 * Retries ZoomPreview.show once the view has been laid out.
 */
class DelayedZoomTask implements Runnable {
    final ZoomPreview preview;
    final View view;

    DelayedZoomTask(ZoomPreview preview, View view) {
        this.preview = preview;
        this.view = view;
    }

    @Override
    public void run() {
        // If either dimension is still zero, the run ends without posting itself again.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            preview.zoomFrom(view);
        }
    }
}
