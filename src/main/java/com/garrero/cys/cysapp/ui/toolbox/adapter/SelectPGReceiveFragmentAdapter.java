/*
 * Feeds a view pager its pages from a caller-owned fragment list and its tab titles from a
 * parallel array.
 */
package com.garrero.cys.cysapp.ui.toolbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class SelectPGReceiveFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public SelectPGReceiveFragmentAdapter(FragmentManager fm,List<Fragment> fragments,String[] titles){
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list yields no page, and getCount reports zero in that case, so the pager never
        // asks for one.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the same positions as the fragments, so the array must be at least as long as
        // the list; a null array gives every tab an empty title.
        return titles == null ? "" : titles[position];
    }
}
