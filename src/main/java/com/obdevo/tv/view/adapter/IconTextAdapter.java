/*
 * Shows applications as rows of icon and title, binding AppInfo entries into the app_list_item
 * layout. createViewHolder builds an IconTextHolder from the row's views. bindView casts the
 * generic holder and entity and hands them to bindItem.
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

public class IconTextAdapter extends BaseViewAdapter{

	public IconTextAdapter(Context mContext) {
		super(mContext) ;
	}
	
	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.app_list_item, parent ,false);
	}

	public IconTextHolder initHolder(View convertView){
		IconTextHolder holder = new IconTextHolder(this);
		holder.icon = (ImageView)convertView.findViewById(R.id.app_icon);
		holder.text = (TextView) convertView.findViewById(R.id.app_title);
		return holder;
	}
	
	public void bindItem(int position, IconTextHolder holder, AppInfo entity) {
		// No null check is made here, so holder and entity must both be present.
		holder.icon.setImageDrawable(entity.icon);
		holder.text.setText(entity.title);
	}
	@Override
	public Object createViewHolder(View convertView) {
		return initHolder(convertView);
	}
	@Override
	public void bindView(int position, Object viewHolder, Object entity) {
		// The list must contain AppInfo objects for this cast to succeed.
		bindItem(position, (IconTextHolder)viewHolder, (AppInfo)entity);
	}

	
}
