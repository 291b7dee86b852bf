/*
 * Grid click handler. It looks up the item by position in the screen's own adapter rather than the
 * parent, then passes the item and the clicked view to handleItemClick.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

class EssentialItemClickListener implements AdapterView.OnItemClickListener {
	final EssentialActivity activity;

	EssentialItemClickListener(EssentialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.handleItemClick(activity.adapter.getItem(position), view);
	}
}
