/*
 * Supplies a ViewPager with pages from a caller-given list of fragments. The list size is the page
 * count, and an optional title array is read at the same position.
 */
package com.garrero.cys.cysapp.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;
	private String[] titles;

	/**
	 * Only swaps the list reference. The pager reads the new list through getItem and getCount.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	/**
	 * Leaves titles null, so getPageTitle returns null for every page.
	 */
	public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A non-null titles array needs at least getCount() entries; otherwise a position past its
		// end throws ArrayIndexOutOfBoundsException.
		return titles != null ? titles[position] : null;
	}
}
