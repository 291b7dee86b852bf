/*
 * Routes clicks to onItemClicked on the holder's current activity, passing the clicked view
 * itself.
 */
package com.obdevo.tv.view;

import android.view.View;

class ItemClickDelegate implements View.OnClickListener {

	final ActivityHolder owner;

	ItemClickDelegate(ActivityHolder owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.activity.onItemClicked(view);
	}
}
