/*
 * Feeds a ViewPager one fragment and one tab title per page, taking both from two lists that are
 * indexed in parallel.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * title适配器
 */
public class CommonTitleAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mNames;

    /**
     * The page count comes from fragments alone, so names needs an entry for each fragment or
     * getPageTitle throws.
     */
    public CommonTitleAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mNames) {
        super(fm);
        mFragments = fragments;
        this.mNames = mNames;
    }

    @Override
    public Fragment getItem(int position) {

        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mNames.get(position);
    }
}
