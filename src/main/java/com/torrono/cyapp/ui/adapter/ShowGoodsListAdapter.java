/*
 * Lists ShowGood entries in item_show_good rows with image, name, specifications, retail price and
 * a selection icon. When a row's delete_tv is tapped, its goods id is reported to the
 * CRequestListener given at construction.
 */
package com.torrono.cyapp.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.model.ShowGood;

public class ShowGoodsListAdapter extends BaseQuickAdapter<ShowGood, BaseViewHolder> {

    private CRequestListener<Integer> mListener;

    public ShowGoodsListAdapter(CRequestListener<Integer> listener) {
        super(R.layout.item_show_good);
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShowGood data) {
        ImageLoader.display(mContext, data.getGoodsImageUrl(), helper.getView(R.id.item_iv));
        // The click listener is reset on each bind so a recycled row reports the goods it
        // currently shows; a null listener makes the tap do nothing.
        helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.successBackData(data.getGoodsId());
                }
            }
        });
        helper.setText(R.id.title_tv, data.getGoodsName());
        helper.setText(R.id.des_tv, data.getGoodsSpecifications());
        // Appending an empty string turns the price into text before it is set.
        helper.setText(R.id.price_tv, data.getRetailPrice() + "");

        ImageView selectIv = helper.getView(R.id.select_iv);
        // TextUtils.equals accepts null, so a null flag shows the unselected icon.
        if (TextUtils.equals(data.getCheckFlag(), "1")) {   //已选中
            selectIv.setImageResource(R.mipmap.icon_selected);
        } else {
            selectIv.setImageResource(R.mipmap.icon_unselected);
        }
    }
}
