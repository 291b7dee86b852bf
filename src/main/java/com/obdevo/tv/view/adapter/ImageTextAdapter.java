/*
 * Shows menu entries as rows of image and text, binding MenuItem icon and title into the
 * text_image_item layout. createViewHolder builds the holder, and bindView casts and forwards to
 * bindItem. A null row view yields a null holder, which bindItem then skips.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.view.model.MenuItem;

public class ImageTextAdapter extends BaseViewAdapter{
	


	public ImageTextAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View createView(LayoutInflater mInflater, ViewGroup parent) {
		return mInflater.inflate(R.layout.text_image_item, parent ,false) ;
	}
	
	public ImageTextHolder initHolder(View convertView) {
		ImageTextHolder holder = null ;
		// Returns null rather than looking up views in a missing row.
		if (convertView == null) return holder ;
		holder = new ImageTextHolder(this) ;
		holder.icon = (ImageView) convertView.findViewById(R.id.iv_image_view);
		holder.text = (TextView) convertView.findViewById(R.id.tv_text_view) ;
		return holder;
	}

	public void bindItem(int position, ImageTextHolder holder, MenuItem entity) {
		// A null holder, such as one made from a null view, or a null entry leaves the row
		// untouched.
		if (holder == null || entity == null) return ;
		holder.icon.setImageDrawable(entity.getIcon());
		holder.text.setText(entity.getTitle());
	} 
	
	@Override
	public Object createViewHolder(View convertView) {
		return initHolder(convertView);
	}

	@Override
	public void bindView(int position, Object viewHolder, Object entity) {
		// Entries must be MenuItem objects for this cast to succeed.
		bindItem(position, (ImageTextHolder)viewHolder, (MenuItem)entity);
	}

}
