/*
 * Lists every user matching a keyword in a paged list driven by the inherited load-more and
 * refresh base. The keyword comes from the arguments bundle or from setKeywords. loadData passes
 * the requested index and the keyword to the user search and reports the list through loadSuccess,
 * or a failure through loadFail. Rows show the same follow button and avatar link as the user rows
 * of the combined search, while a tap elsewhere on a row does nothing. A search image and a
 * two-line message are supplied for an empty result.
 */
package com.torrono.cyapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshFragment;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.model.user.UserInfoList;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.user.OthersInformationActivity;

import org.greenrobot.eventbus.EventBus;

public class SearchUserFragment extends BaseLoadMoreRefreshFragment<UserInfo> {

    /**
     * Set from the arguments in onCreate; setKeywords can replace it, and the next loadData uses
     * whichever value is current.
     */
    private String keywords;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    protected BaseQuickAdapter<UserInfo, BaseViewHolder> buildBaseQuickAdapter() {
        return new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_u_fans) {
            @Override
            protected void convert(BaseViewHolder helper, UserInfo item) {

                ImageLoader.display(SearchUserFragment.this, item.getHeadPic(),
                        helper.getView(R.id.iv_head), R.mipmap.bjzl_touxiang);
                helper.setText(R.id.tv_nickname, item.getNickName());
                helper.setText(R.id.tv_sign, item.getPersonalitySign());

                TextView bt = helper.getView(R.id.focus);
                // Own row: the button is hidden but still takes its space.
                if (item.getId() == AppPreference.getUser().getId()) {
                    bt.setVisibility(View.INVISIBLE);
                } else {
                    bt.setVisibility(View.VISIBLE);
                    if (item.getFid() > 0) {
                        bt.setText("已关注");
                        bt.setTextColor(Color.parseColor("#323233"));
                        bt.setBackgroundResource(R.drawable.bg_focus_n);
                    } else {
                        bt.setText("+关注");
                        bt.setTextColor(Color.parseColor("#ffffff"));
                        bt.setBackgroundResource(R.drawable.bg_bt_noma);

                    }
                }
                // After a successful request, a toast reflects the server status (1 means now
                // followed), a HomeFlushEvent is posted, and the row is redrawn.
                bt.setOnClickListener(v -> UserConn.followUser(item.getId(), new ISuccess<ResultStatus>() {
                    @Override
                    public void onSuccess(ResultStatus result) {
                        if (result.getStatus() == 1) {
                            AppToast.show("关注成功");
                        } else {
                            AppToast.show("已不再关注");
                        }
                        EventBus.getDefault().post(new HomeFlushEvent());
                        // The local flag is flipped from its previous value rather than taken from
                        // the server status: fid 3 becomes 0, and fid 0 becomes 1.
                        item.setFid(item.getFid() > 0 ? 0 : 1);
                        // Read when the callback runs, so the row at its current place is redrawn
                        // even if items moved meanwhile.
                        int position = helper.getLayoutPosition();

                        notifyItemChanged(position);
                    }
                }));
                helper.getView(R.id.iv_head).setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, OthersInformationActivity.class);
                    intent.putExtra("userId", item.getId());
                    startActivity(intent);
                });

            }
        };
    }

    public static SearchUserFragment newInstance(String keywords) {
        Bundle args = new Bundle();
        args.putString("keywords", keywords);
        SearchUserFragment fragment = new SearchUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keywords = bundle.getString("keywords");
        }
    }

    @Override
    protected void loadData(int index) {
        // The index is forwarded unchanged, unlike the combined search, which always asks for 0.
        UserConn.searUser(index, keywords, new ISuccess<UserInfoList>() {
            @Override
            public void onSuccess(UserInfoList result) {
                loadSuccess(result.getUserList());
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    /**
     * Left empty; taps are handled by the avatar and the follow button inside each row.
     */
    @Override
    protected void clickItem(UserInfo data, int position) {

    }

    @Override
    protected int setNoDataIv() {
        return R.mipmap.rmqsy_sousuo;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "找不到想要的内容\n换个关键词试试";
    }
}
