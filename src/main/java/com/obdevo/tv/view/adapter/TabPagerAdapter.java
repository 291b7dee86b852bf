/*
 * Pages over a list of fragments supplied by the caller. getItemPosition returns POSITION_NONE, so
 * the ViewPager recreates every page on notifyDataSetChanged.
 */
package com.obdevo.tv.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class TabPagerAdapter extends
		android.support.v4.app.FragmentStatePagerAdapter {
	List<Fragment> fragments = null;
	List<CharSequence> titles = null;
	public TabPagerAdapter(FragmentManager fm,
							List<Fragment> list,List<CharSequence> titles) {
		super(fm);
		fragments = list;
		this.titles = titles;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
	

	@Override
	public Fragment getItem(int position) {
		// A position past the end returns null instead of throwing.
		if (position > fragments.size() - 1)
			return null;
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
