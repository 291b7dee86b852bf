package com.obdevo.tv.view.menu;

import android.view.View;

import com.obdevo.tv.view.dialog.ConfirmDialog;

/**
 * Closes the menu and the confirm dialog, whichever are open, then deletes the browser's selection.
 */
class DismissClickListener implements View.OnClickListener{
	
    final FileOperationMenu menu;
    final ConfirmDialog dialog;
	
    DismissClickListener(FileOperationMenu menu, ConfirmDialog dialog) {
		this.menu = menu;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(menu.isMenuShowing()) {
			menu.dismissMenu();
		}
		if(dialog.isShowing()) {
			dialog.dismiss();
		}
		menu.browser.deleteSelected();
	}
}
