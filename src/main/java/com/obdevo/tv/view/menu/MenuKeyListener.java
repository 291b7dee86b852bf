/*
 * Handles remote keys for the menu's two list columns. MENU closes the menu, up and down wrap the
 * selection within whichever column is shown, and left and right switch columns when there is more
 * than one page. Keys that return false fall through to the list's own handling.
 */
package com.obdevo.tv.view.menu;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

class MenuKeyListener implements View.OnKeyListener{
	
    final FileOperationMenu menu;
	
    MenuKeyListener(FileOperationMenu menu) {
		this.menu = menu;
	}
	
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handleKey = false;
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
			if(menu.isMenuShowing()) {
				menu.dismissMenu();
			}
			handleKey = true;
		}else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			ListView list;
			if(menu.primaryShown) {
				list = menu.primaryList;
			}else {
				list = menu.secondaryList;
			}
			
			//Wrap around from the first item to the last
			if(list.getSelectedItemPosition() == 0) {
				list.setSelection(list.getAdapter().getCount() - 1);
				handleKey = true;
			}
		}else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			ListView list;
			if(menu.primaryShown) {
				list = menu.primaryList;
			}else {
				list = menu.secondaryList;
			}
			
			//Wrap around from the last item to the first
			if(list.getSelectedItemPosition() == list.getAdapter().getCount() - 1) {
				list.setSelection(0);
				handleKey = true;
			}
		}else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if(menu.menuPages.size() > 1) {
				menu.showFirstColumn();
			}
			// The key is consumed even with a single page, so the list never acts on it.
			handleKey = true;
		}else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if(menu.menuPages.size() > 1) {
				menu.showSecondColumn();
			}
			handleKey = true;
		}
		
		return handleKey;
	}
}
