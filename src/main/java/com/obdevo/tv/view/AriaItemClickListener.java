package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.view.model.ListItem;

class AriaItemClickListener implements AdapterView.OnItemClickListener {

	final AriaDownActivity activity;

	AriaItemClickListener(AriaDownActivity ariadownactivity) {
		this.activity = ariadownactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		// The position is looked up in the left adapter; a null item opens no dialog.
		ListItem listitem = (ListItem) activity.leftAdapter.getItem(i);
		if (listitem != null)
			activity.showDetailDialog(listitem);
	}
}
