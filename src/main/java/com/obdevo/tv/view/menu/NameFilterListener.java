package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.view.dialog.NameFilter;

/**
 * Accepts a new name only when the menu's tryRename allows it for the bound item.
 */
class NameFilterListener implements NameFilter {
	
    final FileOperationMenu menu;
    final FileItem item;
	
    NameFilterListener(FileOperationMenu menu, FileItem item) {
		this.menu = menu;
		this.item = item;
	}
	
	@Override
	public boolean matches(String newName) {
		return menu.tryRename(item, newName);
	}
}
