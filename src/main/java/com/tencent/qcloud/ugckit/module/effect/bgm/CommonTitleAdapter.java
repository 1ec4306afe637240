package com.tencent.qcloud.ugckit.module.effect.bgm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * title适配器
 */
public class CommonTitleAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFranments;
    private List<String> mNames;

    /**
     * Both lists are read by the same index and must be the same length. getCount follows the
     * fragment list, so a shorter name list throws in getPageTitle.
     */
    public CommonTitleAdapter(FragmentManager fm, List<Fragment> franments, List<String> mNames) {
        super(fm);
        mFranments = franments;
        this.mNames = mNames;
    }

    @Override
    public Fragment getItem(int position) {

        return mFranments.get(position);
    }

    @Override
    public int getCount() {
        return mFranments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mNames.get(position);
    }
}
