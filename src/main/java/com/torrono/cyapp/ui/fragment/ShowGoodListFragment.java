/*
 * Lists the shop-window goods page by page in a single column, and lets the user either pick goods
 * for a video or toggle each goods' check flag on the server. Arguments read in onCreate choose
 * the mode and seed the shared goodsIds selection, which loadData, clickItem and deleteGoods then
 * read or change, reporting affected goods ids to requestListener. Reloads come from setKeywords,
 * from a GoodAddEvent on the main thread and from a successful delete. EventBus registration
 * happens in onCreate and is undone in onDestroy.
 */
package com.torrono.cyapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.base.BaseSwipeFragment;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.model.GoodListModel;
import com.torrono.cyapp.model.RequestBackModel;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.model.event.GoodAddEvent;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.ShowGoodsListAdapter;
import com.torrono.cyapp.view.MsgDialog;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowGoodListFragment extends BaseSwipeFragment<ShowGood>{
    /**
     * Search keyword sent with each page request; it starts empty, and a non-blank value stops
     * loadData from pruning goodsIds.
     */
    private String mKeywords = "";

    /**
     * True when picking goods for a video: the selection is then kept locally in goodsIds instead
     * of being written to the server.
     */
    private boolean fromVideo;

    private String goodsIdsStr;

    /**
     * Selected goods ids parsed from the goodsIds argument; being a set, a duplicate id in the
     * argument is kept once. loadData, clickItem and deleteGoods all read or change it.
     */
    private HashSet<Integer> goodsIds = new HashSet<>();

    /**
     * Receives goods ids whose selection or check flag changed or whose goods was deleted; most
     * callers check it for null, but clickItem in fromVideo mode calls it directly.
     */
    CRequestListener<Integer> requestListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any GoodAddEvent can be delivered; onDestroy removes the registration.
        EventBus.getDefault().register(this);

        // getArguments() must be non-null here; a missing fromVideo key reads as false and a
        // missing goodsIds key as null, which skips the parsing below.
        fromVideo = getArguments().getBoolean("fromVideo");
        goodsIdsStr = getArguments().getString("goodsIds");

        if (StringUtils.isNotBlank(goodsIdsStr)) {
            // Expects plain integers separated by commas, so "12,7,12" yields {7, 12}; a piece
            // containing spaces or letters makes Integer.valueOf throw NumberFormatException.
            String[] ids = goodsIdsStr.split(",");
            for (String id:ids){
                goodsIds.add(Integer.valueOf(id));
            }
        }

    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState,rootView);
    }



    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected BaseQuickAdapter<ShowGood, BaseViewHolder> buildBaseQuickAdapter() {
        // Each row's delete action comes back here with that row's goods id.
        return new ShowGoodsListAdapter(goodsId -> deleteGoods(goodsId));
    }

    @Override
    protected void loadData(int page) {

        VideoConn.getShopWidnowGoodsList(page,mKeywords, new ISuccess<GoodListModel>() {
            @Override
            public void onSuccess(GoodListModel model) {
                List<ShowGood> goods = model.getRecords();
                Map<Integer,ShowGood> goodsById = new HashMap<>();
                // Flags are set from goodsIds rather than kept from the server, so the checkmarks
                // on every page follow the local selection.
                if (fromVideo) {
                    for (ShowGood g:goods){
                        if (goodsIds.contains(g.getGoodsId())){
                            g.setCheckFlag("1");
                        }else{
                            g.setCheckFlag("0");
                        }
                        goodsById.put(g.getGoodsId(),g);
                    }

                    // goodsById holds only the ids in this response. Only when that is the whole
                    // window (first page, no keyword, not full) is any selected id missing from it
                    // removed from goodsIds and passed to the listener.
                    boolean wholeWindow = pageInfo.isFirstPage() && StringUtils.isBlank(mKeywords) && goods.size() < pageInfo.pageSize;
                    Iterator<Integer> iterator = goodsIds.iterator();
                    while (wholeWindow && iterator.hasNext()){
                        Integer goodsId = iterator.next();
                        if (goodsById.get(goodsId) == null){
                            iterator.remove();
                            if (requestListener != null){
                                requestListener.successBackData(goodsId);
                            }
                        }
                    }
                }
                // Runs in both modes, after any flagging and pruning, handing the page to the base
                // class.
                loadSuccess(goods);
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                // Any request error goes to the base class failure path; no message is shown here.
                loadFail();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodAddEvent(GoodAddEvent event){
        // Delivered on the main thread, so the list can be reloaded directly.
        refresh();
    }

    /**
     * On status 1 the list reloads and the id goes to the listener (in fromVideo mode only if it
     * was selected). Any other status shows a toast, and a null model does nothing.
     */
    private void deleteGoods(int goodsId){

        // Nothing is sent to the server until the user confirms in this dialog.
        MsgDialogConfig dialogConfig = new MsgDialogConfig.Builder()
                .setTitle("提示")
                .setMsg("确认删除该商品")
                .build();

        MsgDialog msgDialog = new MsgDialog();
        msgDialog.setConfig(dialogConfig);
        msgDialog.setConfirmListener(()->{
            VideoConn.deleteShopWidnowGoods(goodsId, new ISuccess<RequestBackModel>() {
                @Override
                public void onSuccess(RequestBackModel model) {
                    if (model != null) {
                        if (model.getStatus() == 1) {
                            refresh();
                            // Evaluation order matters: with no listener, goodsIds.remove is never
                            // evaluated and the id stays selected; in fromVideo mode remove
                            // returns false for an unselected id, which suppresses the callback.
                            if (requestListener != null && (!fromVideo || goodsIds.remove(goodsId))){
                                requestListener.successBackData(goodsId);
                            }
                        }else{
                            ToastUtil.toastShortMessage("删除失败");
                        }
                    }
                }
            }, new IError() {
                @Override
                public void onError(RException e) {
                    ToastUtil.toastShortMessage("删除失败:"+e.getMessage());
                }
            });
        });
        msgDialog.show(getChildFragmentManager(),"");

    }

    @Override
    protected void clickItem(ShowGood showGood, int position) {
        // The next flag is the opposite of the current one: "1" becomes "0", and any other value,
        // null included, becomes "1".
        String newStatus = "1";
        if (TextUtils.equals(showGood.getCheckFlag(), "1")) {
            newStatus = "0";
        }
        if (fromVideo) {
            // Set membership is toggled on its own, so it matches the flag only because loadData
            // derived the flag from goodsIds in this mode.
            if (goodsIds.contains(showGood.getGoodsId())) {
                goodsIds.remove(showGood.getGoodsId());
            } else {
                goodsIds.add(showGood.getGoodsId());
            }
            showGood.setCheckFlag(newStatus);
            mAdapter.notifyDataSetChanged();
            // requestListener must be set before an item is clicked in this mode, since it is
            // called here without a null check.
            requestListener.successBackData(showGood.getGoodsId());
        } else {
            // Effectively final copy for the anonymous callback, because newStatus may be
            // reassigned above.
            String finalNewStatus = newStatus;
            VideoConn.updateShopWidnowCheckFlag(showGood.getGoodsId(), ""+newStatus, new ISuccess<RequestBackModel>() {
                @Override
                public void onSuccess(RequestBackModel model) {
                    // The row's flag changes only after the server answers with status 1, so a
                    // rejected request leaves the row as it was.
                    if (model.getStatus() == 1){
                        showGood.setCheckFlag(finalNewStatus);
                        mAdapter.notifyDataSetChanged();
                        if (requestListener != null){
                            requestListener.successBackData(showGood.getGoodsId());
                        }
                    }else{
                        ToastUtil.toastShortMessage("添加失败");
                    }
                }
            }, new IError() {
                @Override
                public void onError(RException e) {
                    // Errors are only logged; the row keeps its old flag and no toast appears.
                    Log.e("ShowGood","ShowGood:"+e.getMessage());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The check keeps the unregister call matched to the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    public void setKeywords(String keywords){
        // The new keyword takes effect on the reload triggered here.
        mKeywords = keywords;
        refresh();
    }

    public void setRequestListener(CRequestListener<Integer> requestListener) {
        this.requestListener = requestListener;
    }
}
