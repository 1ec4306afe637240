/*
 * Lists the goods of the stored user's live room in a bottom sheet, loaded by VideoConn when the
 * sheet is built. The recommended good is flagged and copied to the top, and the title count
 * leaves out that copy. Choosing a good in the adapter updates recommendGoodsId, reloads the list
 * and notifies the optional listener. The add button opens ShowGoodActivity and registers a global
 * callback that reloads the list.
 */
package com.torrono.cyapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.callback.IGlobalCallback;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.blankj.utilcode.util.ConvertUtils;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.AnchorGoodAdapter;
import com.torrono.cyapp.ui.live.ShowGoodActivity;

import java.util.List;

public class AnchorShowGoodDialog extends MyBaseBottomSheetDialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvAddGoods;
    private RecyclerView recyclerView;
    private AnchorGoodAdapter adapter;
    private Context mContext;
    /**
     * A value of 0 or less means no good is pinned to the top.
     */
    private int recommendGoodsId;
    OnGoodsRecommendListener recommendListener;

    public AnchorShowGoodDialog(@NonNull Context context, int goodsId) {

        super(context);
        mContext = context;
        this.recommendGoodsId = goodsId;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_anchor_goods, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        tvTitle = contentView.findViewById(R.id.tv_title);
        tvAddGoods = contentView.findViewById(R.id.tv_add_goods);
        tvAddGoods.setOnClickListener(this);
        getAnchorRoomGoodsList();
    }

    private void getAnchorRoomGoodsList() {
        UserInfo userInfo = AppPreference.getUser();
        // With no stored user, nothing is requested and the list stays empty.
        if (userInfo == null)
            return;
        VideoConn.getAnchorRoomGoodsList(userInfo.getId(), new ISuccess<List<ShowGood>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(List<ShowGood> result) {
                // Records whether a copy was put at the top, so the title count can subtract it.
                boolean pinned = false;
                if (recommendGoodsId > 0) {
                    ShowGood recommendGood = null;
                    // Every matching good is flagged and the last match is kept. That same object
                    // is inserted at index 0, so it appears twice: for example, [A,B,C] with B
                    // recommended becomes [B,A,B,C] and the title reads "直播商品(3)".
                    for (ShowGood good : result) {
                        if (good.getGoodsId() == recommendGoodsId) {
                            good.setIsRecommend(1);
                            recommendGood = good;
                        }
                    }
                    if (recommendGood != null) {
                        result.add(0, recommendGood);
                        pinned = true;
                    }
                }
                // Each load builds a new layout manager and adapter, so a reload replaces the
                // whole list.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter = new AnchorGoodAdapter(getContext(), result, recommendGoodsId);
                recyclerView.setAdapter(adapter);
                String showGoodsStr;
                // An empty list shows the title with no count.
                if (result.isEmpty()) {
                    showGoodsStr = "直播商品";
                } else {
                    showGoodsStr = pinned ? "直播商品(" + (result.size() - 1) + ")" : "直播商品(" + result.size() + ")";
                }
                tvTitle.setText(showGoodsStr);
                // The listener has to be set again because the adapter is new on each load.
                adapter.setOnChooseListener(new AnchorGoodAdapter.OnGoodsTopChooseListener() {
                    @Override
                    public void onTopChoose(ShowGood data) {
                        // A chosen good whose flag is 1 becomes the recommended good; any other
                        // value clears the choice to 0.
                        if (data.getIsRecommend() == 1) {
                            recommendGoodsId = data.getGoodsId();
                        } else {
                            recommendGoodsId = 0;
                        }
                        // The reload is asynchronous, so the listener below runs before the
                        // refreshed list arrives.
                        getAnchorRoomGoodsList();
                        if (recommendListener != null) {
                            recommendListener.onRecommend(data);
                        }
                    }
                });
            }
        }, new IError() {
            @Override
            public void onError(RException exception) {
                // Failures are only logged, and the list keeps what it last showed.
                Log.e("ShowGood", exception.getMessage());
            }
        });
    }


    @Override
    protected int getHeight() {
        // The sheet is the screen height minus 300dp.
        return mContext.getResources().getDisplayMetrics().heightPixels- ConvertUtils.dp2px(300);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_goods) {
            Intent intent = new Intent(mContext, ShowGoodActivity.class);
            mContext.startActivity(intent);
            // Registers for LIVE_GOODS_FRESH, so the list reloads whenever that callback fires.
            CallbackManager.getInstance().addCallback(CallbackType.LIVE_GOODS_FRESH, new IGlobalCallback<Object>() {
                @Override
                public void executeCallback(@Nullable Object args) {
                    getAnchorRoomGoodsList();
                }
            });
        }
    }

    public void setRecommendListener(OnGoodsRecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    /**
     * Gets the good chosen in the adapter after recommendGoodsId has been updated.
     */
    public interface OnGoodsRecommendListener {
        void onRecommend(ShowGood data);
    }
}
