/*
 * Ends the menu browser's busy state when a dialog panel is dismissed, if the menu has a browser.
 */
package com.obdevo.tv.view.menu;

import android.content.DialogInterface;

class PanelDismissListener implements DialogInterface.OnDismissListener {
	
    final FileOperationMenu menu;
	
    PanelDismissListener(FileOperationMenu menu) {
		this.menu = menu;
	}
	
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
		if(menu.browser != null) {
			menu.browser.endBusy();
		}
	}
}
