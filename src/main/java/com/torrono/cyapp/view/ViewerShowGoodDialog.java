/*
 * Shows a bottom sheet that lists goods in a vertical RecyclerView. Its title carries the item
 * count, and its no-data layout is hidden once items arrive. The constructor builds the adapter
 * over a shared list. When a positive room id is given, it fetches that room's goods from the
 * network; otherwise callers supply goods through setGoods. In a fetched list, the recommended
 * good, if present, is flagged and copied to the front before the list replaces the adapter's
 * data.
 */
package com.torrono.cyapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;

import com.blankj.utilcode.util.ConvertUtils;
import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.ViewerGoodAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewerShowGoodDialog extends MyBaseBottomSheetDialog {
    private RecyclerView recyclerView;
    private List<ShowGood> goods = new ArrayList<>();
    private ViewerGoodAdapter adapter;
    private int recommendGoodsId;
    private LinearLayout layNoData;
    private TextView tv_title;

    /**
     * The recommended id and the listener also go to the adapter. The room id only decides whether
     * a fetch happens and which title is shown first.
     */
    public ViewerShowGoodDialog(@NonNull Context context, int anchor_room_id,int recommend_goods_id, CRequestListener<String> listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_viewer_goods, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        recommendGoodsId = recommend_goods_id;
        recyclerView =  view.findViewById(R.id.recyclerview);
        tv_title = view.findViewById(R.id.tv_title);
        layNoData = view.findViewById(R.id.lay_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter =new ViewerGoodAdapter(getContext(),goods,recommend_goods_id,listener);
        recyclerView.setAdapter(adapter);

        if(anchor_room_id>0) {
            tv_title.setText("直播商品");
            getAnchorRoomGoodsList(anchor_room_id, listener);
        }else{
            tv_title.setText("商品");
        }


    }

    @SuppressLint("SetTextI18n")
    public void setGoods(List<ShowGood> goods) {
        // Null or empty input leaves the no-data layout and the current title unchanged.
        if (goods == null || goods.isEmpty()) {
            return;
        }
        layNoData.setVisibility(View.GONE);
        this.goods = goods;
        // The count is the size of the given list, so three goods give a count of 3.
        tv_title.setText("商品" + "(" + goods.size() + ")");
        adapter.addDatas(goods);
        adapter.notifyDataSetChanged();
    }


    private void getAnchorRoomGoodsList(int anchor_room_id, CRequestListener<String> listener) {
        VideoConn.getAnchorRoomGoodsList(anchor_room_id, new ISuccess<List<ShowGood>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(List<ShowGood> list) {
                if (null != list && !list.isEmpty()) {

                    boolean pinned = false;
                    if (recommendGoodsId > 0) {
                        ShowGood recommendGood = null;
                        // Every match is flagged. If several goods share the id, the last match is
                        // the one that gets pinned.
                        for (ShowGood good :list) {
                            if(good.getGoodsId() ==recommendGoodsId){
                                good.setIsRecommend(1);
                                recommendGood = good;
                            }
                        }
                        if(null != recommendGood) {   //put the recommended good first
                            // The good is inserted, not moved, so it also stays at its original
                            // position and the list grows by one.
                            list.add(0, recommendGood);
                            pinned = true;
                        }
                    }



                    layNoData.setVisibility(View.GONE);
                    adapter.clearDatas();
                    adapter.addDatas(list);
                    adapter.notifyDataSetChanged();

                    String str = "";
                    if(list.isEmpty()){
                        str = "直播商品";
                    }else {
                        if (pinned) {   //有推荐商品 在列表第一位需要去掉
                            // Pinning added one extra entry, so the count leaves it out. For
                            // example, five fetched goods with a recommended one become a six-item
                            // list titled with 5.
                            str = "直播商品" + "(" + (list.size()-1) + ")";
                        } else {
                            str = "直播商品" + "(" + list.size() + ")";
                        }
                    }
                    tv_title.setText(str);

                }
            }
        }, new IError() {
            @Override
            public void onError(RException msg) {
            }
        });
    }

    @Override
    protected int getHeight() {
        // The sheet height is the screen height less 300dp. For example, a 1920px screen at
        // density 3 gives 1920 - 900 = 1020px.
        return mContext.getResources().getDisplayMetrics().heightPixels - ConvertUtils.dp2px(300);
    }


}
