package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.view.model.ListItem;

class AriaGridItemClickListener implements AdapterView.OnItemClickListener {

	final AriaDownActivity activity;

	AriaGridItemClickListener(AriaDownActivity ariadownactivity) {
		this.activity = ariadownactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		// As for the left list, but the item comes from the right adapter.
		ListItem listitem = (ListItem) activity.rightAdapter.getItem(i);
		if (listitem != null)
			activity.showDetailDialog(listitem);
	}
}
