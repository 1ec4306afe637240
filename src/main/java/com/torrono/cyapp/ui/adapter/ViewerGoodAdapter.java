/*
 * Fills each row of a product list with an image loaded from a possibly relative URL, the name,
 * the specification and the price, plus a button that opens the product and reports its name to an
 * optional listener. The row's badge and background depend on whether a recommended product id was
 * given. If one was, row 0 is styled as the top item and the other rows are numbered from 1;
 * otherwise every row shows its position plus one. onCreateViewHolder inflates the row layout, and
 * the views reach the holder through its annotated fields.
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

import com.torrono.cyapp.R;
import com.torrono.cyapp.WxUtils;
import com.torrono.cyapp.base.BaseRvAdapter;
import com.torrono.cyapp.base.BaseRvViewHolder;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.model.ShowGood;

import java.util.List;

public class ViewerGoodAdapter extends BaseRvAdapter<ShowGood, ViewerGoodAdapter.GoodViewHolder> {

    /**
     * Only compared with zero: any positive value switches on the top-row styling.
     */
    private int recommendGoodsId;
    /**
     * May be null; the click handler checks for that before calling it.
     */
    private CRequestListener<String> mRequestListener;

    public ViewerGoodAdapter(Context context, List<ShowGood> data, int recommendGoodsId,
                             CRequestListener<String> mRequestListener) {
        super(context, data);
        this.recommendGoodsId = recommendGoodsId;
        this.mRequestListener = mRequestListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindData(GoodViewHolder holder, final ShowGood data, int position) {
        // An image path that is non-blank and contains "http" is used as is; any other value is
        // appended to the configured base URL, so "goods/a.jpg" becomes that base followed by
        // "goods/a.jpg".
        String url = StringUtils.isNotBlank(data.getGoodsImageUrl()) && data.getGoodsImageUrl().contains("http")
                ? data.getGoodsImageUrl()
                : AppCore.getConfiguration("XIAOYIIMGBASEURL") + data.getGoodsImageUrl();
        ImageLoader.display(context, url + "?imageslim", holder.itemIv);
        holder.titleTv.setText(data.getGoodsName());
        holder.desTv.setText(data.getGoodsSpecifications());
        holder.priceTv.setText("￥" + data.getRetailPrice());
        // A new listener is set on each bind so that a recycled holder's button acts on the item
        // it now shows, not the one it showed before.
        holder.addBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxUtils.openMiniGood(data.getGoodsId());
                if (null != mRequestListener) {
                    mRequestListener.successBackData(data.getGoodsName());
                }
            }
        });

        // Every branch sets both badges, the background and the mark text, because holders are
        // reused and would otherwise keep the previous row's styling.
        if (recommendGoodsId > 0) {
            if (position == 0) {
                holder.tvMark.setVisibility(View.INVISIBLE);
                holder.tvTop.setVisibility(View.VISIBLE);
                // ARGB colour with a low alpha byte, giving a light translucent tint behind the
                // top row.
                holder.lay.setBackgroundColor(Color.parseColor("#10FA4160"));
            } else {
                holder.tvMark.setVisibility(View.VISIBLE);
                holder.tvTop.setVisibility(View.INVISIBLE);
                holder.lay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Row 0 is taken by the top item here, so position 1 shows "1" and position 2
                // shows "2".
                holder.tvMark.setText(position + "");
            }
        } else {
            holder.tvMark.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.INVISIBLE);
            holder.lay.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // With no top item, position 0 shows "1" and position 1 shows "2".
            holder.tvMark.setText((position + 1) + "");
        }

    }

    @NonNull
    @Override
    public GoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_viewer_good, parent, false);
        return new GoodViewHolder(view);
    }

    public class GoodViewHolder extends BaseRvViewHolder {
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
        @BindView(R.id.lay)
        LinearLayout lay;

        public GoodViewHolder(View itemView) {
            super(itemView);
        }
    }
}
