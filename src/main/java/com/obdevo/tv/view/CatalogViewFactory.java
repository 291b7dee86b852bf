package com.obdevo.tv.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Creates the row groups and item views of a catalog page; top items and normal items get separate
 * layouts.
 */
public interface CatalogViewFactory {
	public View createTopView(ViewGroup paramViewGroup, Object paramObject);

	public ViewGroup createTopGroup(ViewGroup paramViewGroup);

	public View createNormalView(ViewGroup paramViewGroup, Object paramObject);

	public ViewGroup createNormalGroup(ViewGroup paramViewGroup);
}
