/*
 * Shows goods rows that the user can add to a showcase, each with image, name, specification and
 * price. The row's button sends its good to VideoConn.addShopWidnowGoods. The button's look is
 * chosen from the good's check flag. A successful add sets that flag to "1", redraws the list and
 * posts a GoodAddEvent so other subscribers can react.
 */
package com.torrono.cyapp.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.RequestBackModel;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.model.event.GoodAddEvent;
import com.torrono.cyapp.net.VideoConn;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class AddGoodsListAdapter extends BaseQuickAdapter<ShowGood, BaseViewHolder> {
    private String mImageBaseUrl;


    public AddGoodsListAdapter(String mImageBaseUrl) {
        super(R.layout.item_add_good);
        this.mImageBaseUrl = mImageBaseUrl;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShowGood data) {
        ImageLoader.display(mContext, data.getGoodsImageUrl(), helper.getView(R.id.item_iv));
        // A new listener is set on every bind, so a recycled row's button always acts on the good
        // currently bound to it.
        helper.getView(R.id.add_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoConn.addShopWidnowGoods(data, new ISuccess<RequestBackModel>() {
                    @Override
                    public void onSuccess(RequestBackModel response) {
                        // A null response is dropped without any message.
                        if (response == null) {
                            return;
                        }
                        // Status 1 is success, 0 is failure, and -1 means the current user already
                        // added this good. Any other status shows nothing.
                        switch (response.getStatus()) {
                            case 1: { // 成功
                                ToastUtil.toastShortMessage("添加成功");

                                notifyDataSetChanged();
                                EventBus.getDefault().post(new GoodAddEvent());
                                // This flag is what convert reads to draw the button as already
                                // added when the row is bound again.
                                data.setCheckFlag("1");

                                break;
                            }
                            case 0: { // 失败
                                ToastUtil.toastShortMessage("添加失败");
                                break;
                            }
                            case -1: {
                                ToastUtil.toastShortMessage("该商品已被当前用户添加过");
                                break;
                            }
                        }
                    }
                }, new IError() {
                    @Override
                    public void onError(RException e) {
                        // Request errors show the exception's message after the failure text.
                        ToastUtil.toastShortMessage("添加失败：" + e.getMessage());
                    }
                });
            }
        });

        helper.setText(R.id.title_tv, data.getGoodsName());
        helper.setText(R.id.des_tv, data.getGoodsSpecifications());
        helper.setText(R.id.price_tv, data.getRetailPrice() + "");

        // Flag "1" marks a good already added, so the button gets the disabled background and grey
        // text. Any other value, including null, gets the normal add text, white color and
        // background.
        if (TextUtils.equals(data.getCheckFlag(), "1")) {
            ((Button) helper.getView(R.id.add_bt)).setBackgroundResource(R.drawable.bg_bt_disabled1);
            ((Button) helper.getView(R.id.add_bt)).setText("已添加");
            ((Button) helper.getView(R.id.add_bt)).setTextColor(mContext.getResources().getColor(R.color.color_969799));
        } else {
            ((Button) helper.getView(R.id.add_bt)).setText("添加至橱窗");
            ((Button) helper.getView(R.id.add_bt)).setTextColor(mContext.getResources().getColor(R.color.white));
            ((Button) helper.getView(R.id.add_bt)).setBackgroundResource(R.drawable.bg_bt_noma);
        }

    }
}
