package com.obdevo.tv.view.menu;

/**
 * Must run after the anchor is laid out, since before that its width is 0. Each run moves the
 * arrows a further 20 pixels, because the offset is added to the current translation.
 */
class PopupLayoutTask implements Runnable {
	
    final FileOperationMenu menu;
	
    PopupLayoutTask(FileOperationMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void run() {
		//Match the list widths to the anchor view
		menu.primaryList.getLayoutParams().width = menu.anchorView.getWidth();
		menu.secondaryList.getLayoutParams().width = menu.anchorView.getWidth();
		
		//Move the arrows up by 20 pixels
		menu.leftArrow.setTranslationY(menu.leftArrow.getTranslationY() - 20);
		menu.rightArrow.setTranslationY(menu.rightArrow.getTranslationY() - 20);
	}
}
