/*
 * Passes every key event on its view to the activity's menu-key handler, whose result tells
 * Android whether the event was consumed.
 */
package com.obdevo.tv.view;

import android.view.KeyEvent;
import android.view.View;

class AriaKeyListener implements View.OnKeyListener {
	final AriaDownActivity activity;

	AriaKeyListener(AriaDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return activity.handleMenuKey(keyCode, event);
	}
}
