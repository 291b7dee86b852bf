/*
 * Does the same for the left list: it looks the clicked position up in the activity's left adapter
 * and shows the detail dialog only when an item exists there.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.view.model.ListItem;

class AriaItemClickListener implements AdapterView.OnItemClickListener {

	final AriaDownActivity activity;

	AriaItemClickListener(AriaDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListItem item = activity.leftAdapter.getItem(position);
		if (item != null)
			activity.showDetailDialog(item);
	}
}
