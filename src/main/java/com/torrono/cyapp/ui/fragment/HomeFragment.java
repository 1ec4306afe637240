/*
 * Home screen that pages between three child list fragments (follow, recommended, live) under a
 * tab bar, with a search icon that opens SearchActivity. The titles and fragments are added in the
 * same order, so the tab at index i shows fragment i. The screen opens on index 1, the recommended
 * feed.
 */
package com.torrono.cyapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseFragment;
import com.torrono.cyapp.ui.adapter.CommonTitleAdapter;
import com.torrono.cyapp.ui.user.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.top_tl)
    XTabLayout topTl;
    @BindView(R.id.content_vp)
    ViewPager contentVp;

    /**
     * Parallel to mFragments: each title sits at the same index as its page.
     */
    private List<String> mNames = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    private CommonTitleAdapter commonTitleAdapter;

    @Override
    public Object setLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        FollowListFragment followFragment = new FollowListFragment();
        VideoListFragment videoFragment = new VideoListFragment();
        LiveListFragment liveFragment = new LiveListFragment();

        mFragments.add(followFragment);
        mFragments.add(videoFragment);
        mFragments.add(liveFragment);
        mNames.add("关注");
        mNames.add("推荐");
        mNames.add("直播");

        // The child fragment manager is used because the pages are nested inside this fragment.
        commonTitleAdapter = new CommonTitleAdapter(getChildFragmentManager(), mFragments, mNames);
        contentVp.setAdapter(commonTitleAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab and page
        // selection in step.
        topTl.setupWithViewPager(contentVp);
        // Index 1 is "推荐", so the home screen opens on the recommended feed rather than on the
        // follow tab.
        contentVp.setCurrentItem(1);
    }

    @OnClick({R.id.iv_search})
    void onClickSearch(){
        startActivity(SearchActivity.class);
    }

}
