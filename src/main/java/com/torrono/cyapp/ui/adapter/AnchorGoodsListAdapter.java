/*
 * Shows goods rows in the item_anchor_good layout: image, name, specification, and price prefixed
 * with the yuan sign.
 */
package com.torrono.cyapp.ui.adapter;

import android.view.View;

import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.ShowGood;

public class AnchorGoodsListAdapter extends BaseQuickAdapter<ShowGood, BaseViewHolder> {

    public AnchorGoodsListAdapter() {
        super(R.layout.item_anchor_good);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShowGood data) {
        // Unlike AnchorGoodAdapter, the image URL is used exactly as given, with no base prefix or
        // imageslim suffix.
        ImageLoader.display(mContext, data.getGoodsImageUrl(), helper.getView(R.id.item_iv));
        helper.getView(R.id.add_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        helper.setText(R.id.title_tv, data.getGoodsName());
        helper.setText(R.id.des_tv, data.getGoodsSpecifications());
        helper.setText(R.id.price_tv, "￥" + data.getRetailPrice());
    }
}
