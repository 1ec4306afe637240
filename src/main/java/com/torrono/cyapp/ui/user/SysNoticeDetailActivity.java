/*
 * Shows one announcement received under the "announcement" intent extra: its title, its content
 * rendered from HTML, and its creation time as relative text. After filling the views it reports
 * the announcement's id through UserConn.addReadAnnouncement, which happens each time the view is
 * bound.
 */
package com.torrono.cyapp.ui.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.zendetor.lib.core.util.calendar.DateUtils;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.model.Announcement;
import com.torrono.cyapp.net.UserConn;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

public class SysNoticeDetailActivity extends BaseActivity {

    @BindView(R.id.tit)
    TextView tit;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.content)
    TextView content;

    Announcement announcement;

    @Override
    public Object setLayout() {
        return R.layout.activity_sys_notice_detail;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTitleStr("活动详情");

        // The extra is put by SysNoticeActivity.clickItem, which passes the whole Announcement as
        // a Serializable.
        announcement = (Announcement) getIntent().getSerializableExtra("announcement");
        tit.setText(announcement.getTitle());
        // Html.fromHtml turns the HTML markup in the content into styled text for the TextView.
        content.setText(Html.fromHtml(announcement.getContent()));
        // The time stays empty when createTime is blank. Otherwise it uses the same "yyyy-MM-dd
        // HH:mm:ss" parse as the list rows.
        if (StringUtils.isNotBlank(announcement.getCreateTime())) {
            String str = DateTimeUtil.getTimeFormatText(DateUtils.parse(announcement.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            time.setText(str);
        }
        // No callback is passed, so this screen does not react to the result of marking the
        // announcement read.
        UserConn.addReadAnnouncement(announcement.getId());
    }
}
