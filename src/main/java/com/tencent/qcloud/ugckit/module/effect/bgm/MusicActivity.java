/*
 * Hosts the music picker screen: two tabs of MusicListFragment, a search bar whose keywords go to
 * both tabs, and a back button. onCreate binds the views, builds the pager through initFragment
 * and wires the search controls. Page changes are forwarded to both fragments so each can reset
 * its playing row. On destroy it detaches the shared music manager's listeners, leaves the
 * activity collector and releases the shared player.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.app.ActivityCollector;

import com.androidkun.xtablayout.XTabLayout;
import com.tencent.qcloud.ugckit.R;
import com.tencent.qcloud.ugckit.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends FragmentActivity {
    XTabLayout topTl;
    ViewPager  contentVp;

    private List<String> mNames = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    private EditText search_et;
    private TextView search_tv;
    private ImageView clear_iv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the collector holds this screen only while
        // it exists.
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_music);
        topTl = findViewById(R.id.top_tl);
        contentVp = findViewById(R.id.content_vp);
        search_et = findViewById(R.id.search_et);
        search_tv = findViewById(R.id.search_tv);
        clear_iv = findViewById(R.id.clear_iv);

        TextView mtitle = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mtitle.setText("选择音乐");
        initFragment();

        clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; the lists keep their last search until the search button
                // is tapped again.
                search_et.setText("");
            }
        });

        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keywords are trimmed, so a field of only spaces searches with an empty string,
                // the same value each fragment starts with.
                String keywords = search_et.getText().toString().trim();
                if (TextUtils.isEmpty(keywords)) keywords = "";
                // Every page is cast to MusicListFragment, and setKeywords refreshes each one, so
                // both tabs reload with the same keywords.
                for(Fragment fragment : mFragments){
                    ((MusicListFragment) fragment).setKeywords(keywords);
                }
            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon follows the text: it is shown for any non-empty content and
                // hidden when the field is empty, including after clear_iv empties it.
                if(charSequence.length() > 0){
                    clear_iv.setVisibility(View.VISIBLE);
                } else {
                    clear_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initFragment() {
        //中间title的切换
        MusicListFragment popularMusic = MusicListFragment.newInstance(0);
        MusicListFragment myCollectionMusic = MusicListFragment.newInstance(1);

        // Order matters: page 0 is newInstance(0) and page 1 is newInstance(1). onPageSelected
        // relies on the page index equaling the type.
        mFragments.add(popularMusic);
        mFragments.add(myCollectionMusic);

        // Titles are added in the same order as the fragments, since CommonTitleAdapter pairs them
        // by index.
        mNames.add("热门音乐");
        mNames.add("我的收藏");
        CommonTitleAdapter titleAdapter = new CommonTitleAdapter(getSupportFragmentManager(), mFragments, mNames);
        contentVp.setAdapter(titleAdapter);
        topTl.setupWithViewPager(contentVp);
        contentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                    // Each fragment clears its playing row when position differs from its type.
                    // Selecting page 1, for example, makes the type-0 list clear while the type-1
                    // list keeps its state.
                    popularMusic.onPageSelected(position);
                    myCollectionMusic.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared TCMusicManager and MusicUtils instances outlive this screen. Their listeners
        // are cleared and the player released here.
        TCMusicManager.getInstance().clearListener();
        ActivityCollector.removeActivity(this);
        MusicUtils.getInstance().release();
    }
}
