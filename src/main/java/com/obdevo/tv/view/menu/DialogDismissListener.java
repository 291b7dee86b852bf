/*
 * Ends the menu browser's busy state when a dialog is dismissed, and does nothing if the menu has
 * no browser.
 */
package com.obdevo.tv.view.menu;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	
    final FileOperationMenu menu;
	
    DialogDismissListener(FileOperationMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(menu.browser != null) {
			menu.browser.endBusy();
		}
	}
}
