/*
 * Shows CategoryItem entries as rows with a name and an arrow. The selected flag takes precedence
 * over active, which gives three looks: a selected background with a focused arrow, or a normal
 * background with either an active arrow or a plain one.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.view.model.CategoryItem;

public class CategoryAdapter extends BaseViewAdapter<CategoryItem, CategoryHolder> {

	public CategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.v_category_item, parent, false);
	}

	@Override
	public CategoryHolder createViewHolder(View view) {
		CategoryHolder holder = new CategoryHolder(this);
		holder.nameText = (TextView) view.findViewById(R.id.name);
		holder.arrowImage = (ImageView) view.findViewById(R.id.arrow);
		// Kept so bindView can swap the whole row's background.
		holder.rootView = view;
		return holder;
	}

	@Override
	public void bindView(int position, CategoryHolder holder,
			CategoryItem content) {
		// Unnamed items are skipped and keep the look of the recycled row.
		if(holder == null || content == null || TextUtils.isEmpty(content.name))
			return;
		holder.nameText.setText(content.name);
		if(content.selected){
			holder.arrowImage.setImageResource(R.drawable.c_right_arrow_focs);
			holder.rootView.setBackgroundResource(R.drawable.c_list_item_selected);
		}else{
			// The normal background is set before the active check, so a recycled row that was
			// selected loses its selected background.
			holder.rootView.setBackgroundResource(R.drawable.c_list_item);
			if(content.active){
				holder.arrowImage.setImageResource(R.drawable.c_arrow_right_state_show);
			}else{
				holder.arrowImage.setImageResource(R.drawable.c_right_arrow_bg);
			}
		}
	}
}
