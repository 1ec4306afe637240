/*
 * Backs a ViewPager with a list of fragments and a parallel list of tab titles, matched by index.
 * The page count comes from the fragment list alone. setmNames swaps the titles without touching
 * the fragments.
 */
package com.torrono.cyapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CommonTitleAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mNames;

    public void setmNames(List<String> mNames) {
        this.mNames = mNames;

    }

    public CommonTitleAdapter(FragmentManager fm, List<Fragment> mFragments, List<String> mNames) {
        super(fm);
        this.mFragments = mFragments;
        this.mNames = mNames;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
        // that position yet. A page already created keeps its fragment even if the list changes.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // mNames needs at least as many entries as mFragments, or this throws for the extra pages.
        return mNames.get(position);
    }
}
