/*
 * Click handler that keeps the dialog intent's data URI, sets its type to text/plain, and reloads
 * the apps for that intent.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

class TextTypeListener implements View.OnClickListener {
    final RecommendAppDialog dialog;

    TextTypeListener(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.intent.setDataAndType(this.dialog.intent.getData(), "text/plain");
        this.dialog.loadApps();
    }
}
