/*
 * Ends the menu browser's busy state when the popup window closes, if a browser is set.
 */
package com.obdevo.tv.view.menu;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
    final FileOperationMenu menu;
	
    PopupDismissListener(FileOperationMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void onDismiss() {
		if(menu.browser != null) {
			menu.browser.endBusy();
		}
	}
}
