/*
 * Serves a fixed list of fragments to a ViewPager, with each page's title taken from a parallel
 * array at the same position.
 */
package com.torrono.cyapp.base;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class CommPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<? extends Fragment> items;
    private String[] mTitles;


    public CommPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> items, String[] titles) {
        super(fm);
        this.items = items;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return null == items ? 0 : items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are rebuilt from the list.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter adds no saved fragment state to the pager's saved
        // state.
        return null;
    }

}
