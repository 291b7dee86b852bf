/*
 * Generic ListView adapter that splits each row into three abstract steps: create the view, build
 * its holder and bind the data. getView creates a view and tags it with a holder only when no view
 * is recycled, and it binds on every call. Subclasses supply the layout, the holder fields and the
 * data copy.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdevo.tv.util.ViewUtil;

import java.util.List;

public abstract class BaseViewAdapter<Content, ViewHolder> extends BaseAdapter {
	private Context context;
	private List<Content> items;
	private LayoutInflater inflater;
	
	public BaseViewAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public Context getContext(){
		return context;
	}
	
	public abstract View createView(LayoutInflater inflater,ViewGroup parent);
	public abstract ViewHolder createViewHolder(View view);
	public abstract void bindView(int position,ViewHolder holder, Content content);
	
	public void setViewVisibility(View view,int visibility){
		if(view != null && visibility != view.getVisibility())
			view.setVisibility(visibility);
	}
	
	public void setItems(List<Content> list){
		this.items = list;
	}
	
	public List<Content> getItems(){
		return items;
	}
	
	@Override
	public int getCount() {
		// A list that was never set counts as empty, so the list shows no rows instead of failing.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Content getItem(int position) {
		return (items == null) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "hiding", "unchecked" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Content json = getItem(position);
		if (view == null) {
			view = createView(inflater, parent);
			view.setTag(createViewHolder(view));
			// Scaling runs only for newly inflated views, not for recycled ones.
			ViewUtil.scaleView(view);
		}
		
		// The holder comes from the tag set at creation, so any recycled view passed in must have
		// been made by this adapter's createView.
		ViewHolder viewHolder = (ViewHolder)view.getTag();

		bindView(position,viewHolder, json);

		return view;
	}
}
