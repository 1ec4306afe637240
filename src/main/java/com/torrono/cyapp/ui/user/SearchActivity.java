/*
 * Search screen that switches between two panels. The history panel is filled from SearchUtils,
 * and search swaps in the result panel, whose ViewPager holds three fragments built for the
 * keyword. Typing, the search button, the keyboard's search action and a tap on a history item all
 * lead to search. Emptying the box or clearing the history calls showHistory, which always hides
 * the results again.
 */
package com.torrono.cyapp.ui.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.zendetor.lib.core.util.appUtils.AppToast;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.base.CommPagerAdapter;
import com.torrono.cyapp.ui.fragment.SearchAllFragment;
import com.torrono.cyapp.ui.fragment.SearchUserFragment;
import com.torrono.cyapp.ui.fragment.SearchVideoFragment;
import com.torrono.cyapp.utils.SearchUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Search: a box, the history SearchUtils keeps (newest first, shown while the box is empty, cleared
 * by 清空), and the results of a keyword in three tabs: all, users, videos.
 */
public class SearchActivity extends BaseActivity {

    private EditText etSearch;
    /**
     * Only one of these two panels is visible at a time.
     */
    private View layHistory, layResult;
    private ViewPager viewPager;
    private BaseQuickAdapter<String, BaseViewHolder> historyAdapter;
    /**
     * The same list object is handed to the pager adapter, so search refills it in place rather
     * than replacing it.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private CommPagerAdapter pagerAdapter;

    @Override
    public Object setLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        etSearch = findViewById(R.id.et_search);
        layHistory = findViewById(R.id.lay_history);
        layResult = findViewById(R.id.lay_result);
        viewPager = findViewById(R.id.viewpager);

        RecyclerView rvHistory = findViewById(R.id.rv_history);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_history, item);
            }
        };
        // The caret is put at the end of the filled-in text before searching, so further typing
        // appends to the keyword.
        historyAdapter.setOnItemClickListener((adapter, view, position) -> {
            String keywords = historyAdapter.getData().get(position);
            etSearch.setText(keywords);
            etSearch.setSelection(keywords.length());
            search(keywords);
        });
        rvHistory.setAdapter(historyAdapter);
        // Called once here so the history, or nothing if it is empty, shows before any search.
        showHistory();

        findViewById(R.id.tv_clear).setOnClickListener(v -> {
            SearchUtils.clear();
            showHistory();
        });
        findViewById(R.id.tv_search).setOnClickListener(v -> search(etSearch.getText().toString()));
        // Returning true consumes the keyboard's search action, so the keyboard does not also run
        // its default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.getText().toString());
                return true;
            }
            return false;
        });
        // Emptying the box goes back to the history.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of only spaces counts as empty, matching the trim done in search.
                if (s.toString().trim().isEmpty()) {
                    showHistory();
                }
            }
        });

        // The titles mean all, users and videos. Their order must match the fragment order in
        // search. Until the first search the pager has no pages.
        String[] titles = {"综合", "用户", "视频"};
        pagerAdapter = new CommPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        ((XTabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
    }

    /**
     * The list from SearchUtils.get is reversed in place. If the history is empty, the whole
     * history panel is hidden, including the clear button.
     */
    private void showHistory() {
        List<String> history = SearchUtils.get();
        Collections.reverse(history);
        historyAdapter.setNewData(history);
        layHistory.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        layResult.setVisibility(View.GONE);
    }

    /**
     * Keeps the keyword in the history and shows its results from the "all" tab, with new pages
     * for a new keyword.
     */
    private void search(String text) {
        // Example: "  cat " becomes "cat" for the history and all three fragments, and "   " shows
        // a toast meaning "Please enter search text".
        String keywords = text.trim();
        if (keywords.isEmpty()) {
            AppToast.show("请输入搜索内容");
            return;
        }
        KeyboardUtils.hideSoftInput(etSearch);
        // The keyword goes into the history before the results show, so going back to the history
        // lists it.
        SearchUtils.add(keywords);
        layHistory.setVisibility(View.GONE);
        layResult.setVisibility(View.VISIBLE);

        SearchAllFragment allFragment = SearchAllFragment.newInstance(keywords);
        // The "all" tab can ask to jump to the users tab, index 1.
        allFragment.setOnSearchAllListener(() -> viewPager.setCurrentItem(1));
        // Every search rebuilds all three fragments for the new keyword. Searching "cat" and then
        // "dog" leaves only the "dog" pages, and the pager returns to tab 0.
        fragments.clear();
        fragments.add(allFragment);
        fragments.add(SearchUserFragment.newInstance(keywords));
        fragments.add(SearchVideoFragment.newInstance(keywords));
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }
}
