package com.obdevo.tv.view;

import android.view.KeyEvent;
import android.view.View;

class AriaKeyListener implements View.OnKeyListener {
	final AriaDownActivity activity;

	AriaKeyListener(AriaDownActivity ariadownactivity) {
		this.activity = ariadownactivity;
	}

	@Override
	public boolean onKey(View view, int i, KeyEvent keyevent) {
		// The activity's result decides whether the key is consumed.
		return activity.handleMenuKey(i, keyevent);
	}
}
