/*
 * Creates the row containers and item views that CatalogPage assembles, with separate methods for
 * the top row and for normal rows.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.view.ViewGroup;

public interface CatalogViewFactory {
	public View createTopView(ViewGroup parent, Object item);

	public ViewGroup createTopGroup(ViewGroup parent);

	public View createNormalView(ViewGroup parent, Object item);

	public ViewGroup createNormalGroup(ViewGroup parent);
}
