/*
 * Lists the logged-in user's shop-window goods and toggles a good's check flag when its row is
 * tapped. loadData ignores the page number and fetches the whole list for the user id stored in
 * AppPreference. clickItem sends the flipped flag to the server and changes the row only after a
 * status-1 reply. deleteGoods removes a good by id, refreshes on success and shows a toast on
 * failure.
 */
package com.torrono.cyapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.base.BaseSwipeFragment;
import com.torrono.cyapp.model.RequestBackModel;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.AnchorGoodsListAdapter;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.util.List;

public class AnchorGoodListFragment extends BaseSwipeFragment<ShowGood> {

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected BaseQuickAdapter<ShowGood, BaseViewHolder> buildBaseQuickAdapter() {
        return new AnchorGoodsListAdapter() ;
    }

    @Override
    protected void loadData(int page) {


        // A single request returns the full list, so a page number never reaches the server;
        // AppPreference.getUser() must hold a logged-in user.
        VideoConn.getAnchorRoomGoodsList(AppPreference.getUser().getId(), new ISuccess<List<ShowGood>>() {
            @Override
            public void onSuccess(List<ShowGood> responseBody) {

                loadSuccess(responseBody);
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    /**
     * 删除商品
     */
    private void deleteGoods(int goodsId) {
        VideoConn.deleteShopWidnowGoods(goodsId, new ISuccess<RequestBackModel>() {
            @Override
            public void onSuccess(RequestBackModel model) {
                // A null reply does nothing at all; status 1 reloads the list, and any other
                // status shows the failure toast.
                if (model != null) {
                    if (model.getStatus() == 1) {
                        refresh();
                    } else {
                        ToastUtil.toastShortMessage("删除失败");
                    }

                }
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                // The exception message is appended so the toast shows why the request failed.
                ToastUtil.toastShortMessage("删除失败:" + e.getMessage());

            }
        });
    }

    @Override
    protected void clickItem(ShowGood showGood, int position) {
        String checkFlag = showGood.getCheckFlag();
        // Only "1" becomes "0"; anything else, including null or "0", becomes "1".
        if (TextUtils.equals(checkFlag, "1")) {
            checkFlag = "0";
        } else {
            checkFlag = "1";
        }
        // A final copy is needed because checkFlag is reassigned and the anonymous callback cannot
        // capture it.
        final String newCheckFlag = checkFlag;

        // Uses getGoodsId, not getId. The new flag is applied locally only after the server
        // answers status 1; otherwise the row stays as it was.
        VideoConn.updateShopWidnowCheckFlag(showGood.getGoodsId(), "" + newCheckFlag, new ISuccess<RequestBackModel>() {
            @Override
            public void onSuccess(RequestBackModel responseBody) {
                if (responseBody != null && responseBody.getStatus() == 1) {
                    showGood.setCheckFlag(newCheckFlag);
                    // The whole list is redrawn so the toggled row shows its new flag.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new IError() {
            @Override
            public void onError(RException e) {

            }
        });

    }
}
