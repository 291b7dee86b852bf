/*
 * Runnable for FocusHighlight that calls showAround only if the view has a nonzero size by the
 * time it runs.
 */
package com.obdevo.tv.view.menu;

import android.view.View;

/**
 * Retries FocusHighlight.show once the view has been laid out.
 */
class DelayedShowTask implements Runnable {
    final FocusHighlight highlight;
    final View view;

    DelayedShowTask(FocusHighlight highlight, View view) {
        this.highlight = highlight;
        this.view = view;
    }

    @Override
    public void run() {
        // An unmeasured view is skipped without posting again, so this run shows nothing.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            highlight.showAround(view);
        }
    }
}
