/*
 * Lists an anchor's goods, numbering them and marking a recommended one at the top. onBindData
 * builds the image URL, fills the texts, then styles each row by its position. When
 * recommendGoodsId is positive, row 0 is drawn as the recommended good and the rest are numbered
 * from 1. Tapping a row's button flips that good's isRecommend value and passes the good to the
 * registered OnGoodsTopChooseListener.
 */
package com.torrono.cyapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseRvAdapter;
import com.torrono.cyapp.base.BaseRvViewHolder;
import com.torrono.cyapp.model.ShowGood;

import java.util.List;

public class AnchorGoodAdapter extends BaseRvAdapter<ShowGood, AnchorGoodAdapter.GoodViewHolder> {
    OnGoodsTopChooseListener chooseListener;
    /**
     * Only its sign is read. Any value above zero makes the first row the recommended one, so the
     * list is expected to hold that good first.
     */
    private int recommendGoodsId;//已经被推荐商品id

    public AnchorGoodAdapter(Context context, List<ShowGood> data, int recommendGoodsId) {
        super(context, data);
        this.recommendGoodsId = recommendGoodsId;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindData(GoodViewHolder holder, final ShowGood item, int position) {
        String url = item.getGoodsImageUrl();
        // A blank URL, or one without "http", is treated as a relative path and prefixed with the
        // XIAOYIIMGBASEURL configuration value. "?imageslim" is then appended in both cases.
        if (StringUtils.isNotBlank(item.getGoodsImageUrl()) && item.getGoodsImageUrl().contains("http")) {
        } else {
            url = AppCore.getConfiguration("XIAOYIIMGBASEURL") + item.getGoodsImageUrl();
        }
        ImageLoader.display(context, url + "?imageslim", holder.itemIv);
        holder.titleTv.setText(item.getGoodsName());
        holder.desTv.setText(item.getGoodsSpecifications());
        holder.priceTv.setText(("￥" + item.getRetailPrice()));


        // Every bind first resets the button to the plain "推荐" style at 44 dp, because a recycled
        // holder may still carry row 0's 70 dp cancel style. The width is applied once, at the
        // end.
        ViewGroup.LayoutParams layoutParams = holder.addBt.getLayoutParams();
        holder.addBt.setText("推荐");
        layoutParams.width = ConvertUtils.dp2px(44);
        holder.addBt.setTextColor(Color.parseColor("#FFFFFF"));
        holder.addBt.setBackgroundResource(R.drawable.bg_bt_noma);
        // With a recommended good, row 0 shows the top badge and rows 1, 2, 3 show marks 1, 2, 3.
        // Without one, rows 0, 1, 2 show marks 1, 2, 3.
        if (recommendGoodsId > 0) {
            if (position == 0) {
                holder.tvMark.setVisibility(View.INVISIBLE);
                holder.tvTop.setVisibility(View.VISIBLE);
                holder.lay.setBackgroundColor(Color.parseColor("#10FA4160"));
                holder.addBt.setText("取消推荐");
                layoutParams.width = ConvertUtils.dp2px(70);
                holder.addBt.setTextColor(Color.parseColor("#323233"));
                holder.addBt.setBackgroundResource(R.drawable.bg_bt_top);
            } else {
                holder.tvMark.setVisibility(View.VISIBLE);
                holder.tvTop.setVisibility(View.INVISIBLE);
                holder.lay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.tvMark.setText(position + "");
            }

        } else {
            holder.tvMark.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.INVISIBLE);
            holder.lay.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvMark.setText((position + 1) + "");

        }
        holder.addBt.setLayoutParams(layoutParams);

        holder.addBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag toggles between 1 and 0 on the item before the listener runs. The row
                // is not redrawn here.
                item.setIsRecommend(item.getIsRecommend() == 1 ? 0 : 1);

                // With no listener set, a tap only changes the item's flag.
                if (chooseListener != null) {
                    chooseListener.onTopChoose(item);
                }

            }
        });

    }

    @NonNull
    @Override
    public GoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_anchor_good, parent, false);
        return new GoodViewHolder(view);
    }

    public class GoodViewHolder extends BaseRvViewHolder {
        @BindView(R.id.lay)
        LinearLayout lay;
        @BindView(R.id.item_iv)
        ImageView itemIv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.des_tv)
        TextView desTv;
        @BindView(R.id.price_tv)
        TextView priceTv;
        @BindView(R.id.add_bt)
        Button addBt;
        @BindView(R.id.tv_mark)
        TextView tvMark;
        @BindView(R.id.tv_top)
        TextView tvTop;

        public GoodViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnGoodsTopChooseListener {
        void onTopChoose(ShowGood item);
    }

    public void setOnChooseListener(OnGoodsTopChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }


}
