/*
 * Shows AppInfo entries as icon tiles. BaseViewAdapter inflates the item layout only when no view
 * is recycled, createViewHolder caches the icon and title views, and bindView copies each entry's
 * title and drawable into them.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.app.AppInfo;

public class AppIconAdapter extends BaseViewAdapter<AppInfo, AppIconHolder> {

	public AppIconAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.v_app_icon_item, parent, false);
	}

	@Override
	public AppIconHolder createViewHolder(View view) {
		AppIconHolder holder = new AppIconHolder(this);
		holder.iconImage = (ImageView)view.findViewById(R.id.imageAppIcon);
		holder.titleText = (TextView)view.findViewById(R.id.textAppName);
		return holder;
	}

	@Override
	public void bindView(int position, AppIconHolder holder, AppInfo content) {
		// A null entry returns early, so a recycled view keeps whatever the previous entry put
		// there.
		if(holder == null || content == null)
			return;
		holder.titleText.setText(content.title);
		holder.iconImage.setImageDrawable(content.icon);
	}
}
