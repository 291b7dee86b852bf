/*
 * Asks the callback's activity to load the page at the stored index when it runs.
 */
package com.obdevo.tv.view;

class PostItemRunnable implements Runnable {

	final ItemLoadCallback owner;
	final int index;

	PostItemRunnable(ItemLoadCallback owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void run() {
		owner.activity.loadPageAt(index);
	}
}
