/*
 * Shows goods types as tabbed pages with a search box; the chosen page's tab title shows its item
 * count. onBindView first requests the config. That request's success triggers the goods-type
 * request, and a non-empty type list triggers initFragment, which builds the pages and listeners.
 * mNames, mFragments and mGoodTypeList are parallel lists indexed by pager position. position
 * tracks the selected page, so search and title counts act on the page the user sees.
 */
package com.torrono.cyapp.ui.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.KeyboardUtils;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.model.ConfigModel;
import com.torrono.cyapp.model.GoodListModel;
import com.torrono.cyapp.model.GoodType;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.CommonTitleAdapter;
import com.torrono.cyapp.ui.fragment.AddGoodListFragment;

import java.util.ArrayList;
import java.util.List;

public class AddGoodActivity extends BaseActivity {


    /**
     * Tab labels in page order; buildTitle rebuilds titles from these, so counts never build up on
     * a label.
     */
    private List<String> mNames = new ArrayList<>();
    private List<GoodType> mGoodTypeList = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private CommonTitleAdapter commonTitleAdapter;
    /**
     * Last selected page; 0 until a swipe, which matches the first page shown.
     */
    private int position;


    @BindView(R.id.top_tl)
    XTabLayout topTl;
    @BindView(R.id.content_vp)
    ViewPager contentVp;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.clear_iv)
    ImageView clearIv;

    @Override
    public Object setLayout() {
        return R.layout.activity_add_goods;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTitleStr("云舟商品");
        configGet();
    }

    /**
     * The config response itself is unused: its success only gates the type request, and on
     * failure nothing further loads.
     */
    private void configGet() {
        UserConn.configGet(new ISuccess<ConfigModel>() {
            @Override
            public void onSuccess(ConfigModel response) {
                // Reads a configuration value from AppCore and hands it to every page as
                // imgBaseUrl.
                String imgBaseUrl = AppCore.getConfiguration("XIAOYIIMGBASEURL");
                getGoodType(imgBaseUrl);
            }
        }, null);
    }


    private void getGoodType(final String imgBaseUrl) {
        VideoConn.getGoodsType(new ISuccess<List<GoodType>>() {
            @Override
            public void onSuccess(List<GoodType> listBeans) {
                // A null or empty list, or an error, builds no pages, so the pager stays empty and
                // search does nothing.
                if (listBeans != null && listBeans.size() > 0) {
                    initFragment(listBeans, imgBaseUrl);
                }
            }
        }, new IError() {
            @Override
            public void onError(RException ex) {

            }
        });


    }

    /**
     * Inserts a type with value "0" at index 0 of the caller's list. This keeps mFragments, mNames
     * and mGoodTypeList in page order, e.g. 3 server types give 4 pages, with page 0 the "0" type.
     */
    private void initFragment(List<GoodType> listBeans, String imgBaseUrl) {
        GoodType goodType = new GoodType();
        goodType.setValue("0");
        goodType.setLabel("全部");
        listBeans.add(0, goodType);

        for (GoodType firstCategoryBean : listBeans) {
            // Each page gets its type's value and the shared imgBaseUrl, and its label goes to
            // mNames at the same index.
            AddGoodListFragment addGoodListFragment = AddGoodListFragment.newInstance(firstCategoryBean.getValue(), imgBaseUrl);
            mFragments.add(addGoodListFragment);
            mNames.add(firstCategoryBean.getLabel());
        }
        // Cleared first so a repeated call cannot leave stale types ahead of the new ones.
        mGoodTypeList.clear();
        mGoodTypeList.addAll(listBeans);

        commonTitleAdapter = new CommonTitleAdapter(getSupportFragmentManager(), mFragments, mNames);
        contentVp.setAdapter(commonTitleAdapter);
        topTl.setupWithViewPager(contentVp);

        contentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index matches the page because mGoodTypeList was filled in the same order as
                // mFragments.
                GoodType goodType = mGoodTypeList.get(position);
                buildTitle(goodType, position);
                AddGoodActivity.this.position = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener only fires on later selections, so the first page's count is requested
        // here.
        buildTitle(mGoodTypeList.get(0), 0);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box holds text, including after clear_iv
                // empties it.
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private void buildTitle(final GoodType goodType, final int position) {

        // Requests the goods list for the type's value and reads only the total from the reply.
        VideoConn.getGoodsList4Lrj(1, "", goodType.getValue() + "", new ISuccess<GoodListModel>() {
            @Override
            public void onSuccess(GoodListModel goodListBean) {
                List<ShowGood> showGoodList = goodListBean.getRecords();
                List<String> titles = new ArrayList<>();
                // A null records list leaves the titles untouched, as does an error.
                if (showGoodList != null) {
                    // Example: names [全部, A, B], position 1, total 12 give titles [全部, A(12), B].
                    for (int i = 0; i < mNames.size(); i++) {
                        if (i == position) {
                            titles.add(mNames.get(i) + "(" + goodListBean.getTotal() + ")");
                        } else {
                            titles.add(mNames.get(i));
                        }
                    }
                    commonTitleAdapter.setmNames(titles);
                    commonTitleAdapter.notifyDataSetChanged();
                }

            }
        }, new IError() {
            @Override
            public void onError(RException ex) {

            }
        });
    }

    @OnClick({R.id.search_tv, R.id.clear_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_tv:
                String keyword = searchEt.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = "";
                }
                // Before the goods types have loaded there is no page to search.
                AddGoodListFragment addGoodListFragment = mFragments.isEmpty() ? null : (AddGoodListFragment) mFragments.get(position);
                // Pages whose type is not yet set ignore the keyword; the keyboard is hidden
                // either way.
                if (addGoodListFragment != null && addGoodListFragment.getmGoodType() != null) {
                    addGoodListFragment.setKeywords(keyword);
                }

                KeyboardUtils.hideSoftInput(this);
                break;
            case R.id.clear_iv:
                // Emptying the text fires the watcher, which hides this icon.
                searchEt.setText("");
                break;
        }
    }
}
