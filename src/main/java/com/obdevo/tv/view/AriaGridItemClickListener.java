/*
 * Opens the detail dialog for a clicked cell of the activity's right-hand grid, looking the item
 * up by position in the right adapter; a position with no item is ignored.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.view.model.ListItem;

class AriaGridItemClickListener implements AdapterView.OnItemClickListener {

	final AriaDownActivity activity;

	AriaGridItemClickListener(AriaDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListItem item = activity.rightAdapter.getItem(position);
		if (item != null)
			activity.showDetailDialog(item);
	}
}
