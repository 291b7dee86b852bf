package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中项变化时高亮该项
 */
class UnInstallSelectionListener implements AdapterView.OnItemSelectedListener {
	final UnInstallActivity activity;

	UnInstallSelectionListener(UnInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.highlightItem(parent, view);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
