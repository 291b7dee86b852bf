/*
 * Asks PackageBusiness for the apps that accept the dialog's data as plain text, and passes them
 * to a ShareAppsCallback for the same dialog.
 */
package com.obdevo.tv.view.dialog;

import android.content.Intent;
import android.view.View;

import com.obdevo.tv.business.app.PackageBusiness;

class RecommendOpenListener implements View.OnClickListener {
    final RecommendAppDialog dialog;

    RecommendOpenListener(RecommendAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Instead of the recommended app: the "open as" panel, as updateViews shows it when there
        // is no recommendation.
        Intent textIntent = new Intent(this.dialog.intent);
        textIntent.setDataAndType(this.dialog.intent.getData(), "text/plain");
        PackageBusiness.getInstance().loadShareApps(new ShareAppsCallback(this.dialog), textIntent);
    }
}
