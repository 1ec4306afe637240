/*
 * Shows a paged, pull-to-refresh list of announcements, with paging and list state handled by
 * BaseLoadMoreRefreshActivity. loadData(page) fetches one page through
 * UserConn.getAnnouncementList and hands the result back through loadSuccess or loadFail. Tapping
 * a row opens SysNoticeDetailActivity with the Announcement under the "announcement" extra. The
 * list reloads from the start each time the screen resumes, including on return from the detail
 * screen.
 */
package com.torrono.cyapp.ui.user;

import android.os.Bundle;
import android.view.View;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.calendar.DateUtils;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshActivity;
import com.torrono.cyapp.model.Announcement;
import com.torrono.cyapp.net.UserConn;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.List;

public class SysNoticeActivity extends BaseLoadMoreRefreshActivity<Announcement> {

    @Override
    protected BaseQuickAdapter<Announcement, BaseViewHolder> buildBaseQuickAdapter() {
        return new BaseQuickAdapter<Announcement, BaseViewHolder>(R.layout.item_sys_notice) {
            @Override
            protected void convert(BaseViewHolder helper, Announcement item) {
                // The time is set only when createTime is non-blank. It is parsed with the pattern
                // "yyyy-MM-dd HH:mm:ss", for example "2020-01-02 08:30:00", and then shown as text
                // formatted by DateTimeUtil.
                if (StringUtils.isNotBlank(item.getCreateTime())) {
                    helper.setText(R.id.time, DateTimeUtil.getTimeFormatText(DateUtils.parse(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
                }
                helper.setText(R.id.title,item.getTitle());
                helper.setText(R.id.sub_title,item.getSubTitle());
                View un = helper.getView(R.id.iv_un);
                // The iv_un marker is hidden when getAlId() is above zero and shown when it is
                // zero or negative.
                if (item.getAlId() > 0) {
                    un.setVisibility(View.GONE);
                } else {
                    un.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    protected int setBg() {
        return getResources().getColor(R.color.color_F2F3F5);
    }

    @Override
    protected void loadData(int page) {
        // The page number comes from the base class, and the list of that page is passed straight
        // to loadSuccess.
        UserConn.getAnnouncementList(page, new ISuccess<List<Announcement>>() {
            @Override
            public void onSuccess(List<Announcement> data) {
                loadSuccess(data);
            }
        }, (RException e) -> loadFail());
    }

    @Override
    protected void clickItem(Announcement item,int position) {
        Bundle bundle = new Bundle();
        // The key "announcement" must match what SysNoticeDetailActivity reads with
        // getSerializableExtra.
        bundle.putSerializable("announcement",item);
        startActivity(SysNoticeDetailActivity.class,bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because refresh runs here, the list loads on first show as well as after returning from
        // another screen.
        refresh();
    }

    @Override
    protected String setTitle() {
        return "梨日记助手";
    }

    @Override
    protected int setNoDataIv() {
        return R.mipmap.pinglun_qsy;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "没有消息";
    }
}
