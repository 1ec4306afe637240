/*
 * A paged, refreshable list of goods of one type, filtered by a keyword, in which goods already in
 * the shop window get checkFlag "1". loadData fetches a page by number, keyword and type, and
 * prefixes each image path with the base URL from the arguments. It then asks the server which of
 * those ids are in the shop window and only after that hands the page to loadSuccess. The type and
 * base URL come from newInstance and stay null until onCreate reads them. setKeywords changes the
 * filter and reloads.
 */
package com.torrono.cyapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.base.BaseLoadMoreRefreshFragment;
import com.torrono.cyapp.model.GoodListModel;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.AddGoodsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddGoodListFragment extends BaseLoadMoreRefreshFragment<ShowGood> {


    private String mGoodType;
    /**
     * Starts empty and changes only through setKeywords.
     */
    private String mKeywords = "";
    private String mImageBaseUrl;

    public String getmGoodType() {
        return mGoodType;
    }

    /**
     * The values go into the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static AddGoodListFragment newInstance(String goodType,String imageBaseUrl) {
        Bundle args = new Bundle();
        args.putString("goodType",goodType);
        args.putString("imageBaseUrl",imageBaseUrl);
        AddGoodListFragment fragment = new AddGoodListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(   args != null )  {
            mGoodType = args.getString("goodType") ;
            mImageBaseUrl = args.getString("imageBaseUrl");
        }

    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected CharSequence setNoDataTv() {
        return null;
    }

    @Override
    protected int setNoDataIv() {
        return 0;
    }

    @Override
    protected BaseQuickAdapter<ShowGood, BaseViewHolder> buildBaseQuickAdapter() {
        // The adapter receives the base URL, which stays null if onCreate has not read the
        // arguments yet.
        return new AddGoodsListAdapter(mImageBaseUrl) ;
    }

    @Override
    protected void loadData(int page) {

        VideoConn.getGoodsList4Lrj(page, mKeywords, "" + mGoodType, new ISuccess<GoodListModel>() {
            @Override
            public void onSuccess(GoodListModel responseBody) {
                List<ShowGood> goodListModel = responseBody.getRecords();
                // A null or empty page goes straight to loadSuccess, which ends the load (no data).
                if(goodListModel!=null && goodListModel.size()>0){

                    List<Integer> goodIds = new ArrayList<>();
                    for(ShowGood sg : goodListModel){
                        // Rewrites the model in place, so base "B/" and path "a.jpg" become
                        // "B/a.jpg"; this happens once for each fetched page.
                        sg.setGoodsImageUrl(mImageBaseUrl + sg.getGoodsImageUrl());
                        // The shop-window lookup is keyed by getId.
                        goodIds.add(sg.getId());
                    }

                    // The page reaches loadSuccess only after the shop-window check returns; if
                    // that check fails, the load fails.
                    checkGoodsInShopWindow(goodIds,goodListModel);

                } else {
                    loadSuccess(goodListModel);
                }

            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    /**
     * 查询橱窗中已添加的商品
     */
    private void checkGoodsInShopWindow(List<Integer> goodIds,List<ShowGood> goodListModel){

        // Joins the ids with commas and no trailing comma, so [3, 7, 9] becomes "3,7,9".
        StringBuilder goodIdSb = new StringBuilder();

        for(int i=0;i<goodIds.size();i++){
            if(i==goodIds.size()-1){
                goodIdSb.append(goodIds.get(i));

            }else {
                goodIdSb.append(goodIds.get(i));
                goodIdSb.append(",");

            }
        }

        VideoConn.checkGoodsInShopWindow(goodIdSb.toString(), new ISuccess<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> responseBody) {

                for(ShowGood sg : goodListModel){
                    // Goods whose id appears in the returned list get flag "1"; the rest keep the
                    // flag the server sent. contains compares Integer values with equals.
                    if(responseBody.contains(sg.getId())){
                        sg.setCheckFlag("1");
                    }

                }
                loadSuccess(goodListModel);

            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    public void setKeywords(String keywords){
        mKeywords = keywords ;
        // Reloads at once so the list matches the new keyword.
        refresh();
    }

    @Override
    protected void clickItem(ShowGood good, int position) {

    }


}
