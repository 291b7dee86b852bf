/*
 * Forwards every focus change to the holder's current activity, as the other holder-based focus
 * listener does.
 */
package com.obdevo.tv.view;

import android.view.View;

class FocusDelegate implements View.OnFocusChangeListener {

	final ActivityHolder owner;

	FocusDelegate(ActivityHolder owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		owner.activity.onFocusChange(view, hasFocus);
	}
}
