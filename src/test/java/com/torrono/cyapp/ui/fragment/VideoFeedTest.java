/*
 * Checks the two home feeds on MainActivity. The recommended list pages by 20, refreshes from page
 * 1 and applies VideoFreshEvent and VideoMoveEvent; the follow list shows followed users with
 * their works and a header of those who are live, or a log-in prompt when no one is logged in.
 * Each test starts after a half-second wait, with cleared preferences and a torn-down Glide, then
 * takes a reset server. The helpers list, cell and text find a tab's RecyclerView, lay it out
 * until a position is bound and read a TextView.
 */
package com.torrono.cyapp.ui.fragment;

import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.event.VideoFreshEvent;
import com.torrono.cyapp.model.event.VideoMoveEvent;
import com.torrono.cyapp.ui.live.TCAudienceActivity;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;
import com.torrono.cyapp.ui.user.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/** The home feeds: 推荐 (hot videos) and 关注 (followed users, their live rooms). */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    /**
     * A fresh install, once the answers to the last test's requests have come (the app's
     * preferences and Glide outlive a test, and Glide may hold loads whose answers were dropped).
     */
    @Before
    public void freshInstall() throws Exception {
        // waitFor idles the main looper during this half second, so late answers to the previous
        // test's requests land before preferences are cleared.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        AppPreference.clearAppPreferences();
        Glide.tearDown();
    }

    @Test
    public void recommendedFeedPagesRefreshesAndFollowsEvents() throws Exception {
        AppServer server = server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main, VideoListFragment.class);
        BaseQuickAdapter<VideoModel, ?> adapter = (BaseQuickAdapter<VideoModel, ?>) list.getAdapter();
        // The first page holds 20 videos.
        waitFor(() -> adapter.getData().size() == 20);
        View cell = cell(list, 0);
        assertEquals("四十公里打卡", text(cell, R.id.tv_desc));
        assertEquals("阿木", text(cell, R.id.tv_nickname));
        assertEquals("22", text(cell, R.id.tv_like));
        // The cell stays bound, so its cover ImageView gets a drawable once Glide's load
        // completes.
        waitFor(() -> ((ImageView) cell.findViewById(R.id.iv_cover)).getDrawable() != null);

        // Scrolling to the end loads page 2 (2 videos); a short page ends the paging.
        cell(list, adapter.getItemCount() - 1);
        waitFor(() -> adapter.getData().size() == 22);
        // A copy of video 2 with id 99 gives the server one more video, yet the next scroll to the
        // end must not load it, since the short page of 2 ended paging.
        JsonObject extra = server.find("videos", "id", 2).deepCopy();
        extra.addProperty("id", 99);
        server.table("videos").add(extra);
        cell(list, adapter.getItemCount() - 1);
        // The half second gives any request started by that scroll time to answer before the count
        // is checked.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(22, adapter.getData().size());

        // A while later, pull to refresh starts again from page 1.
        server.find("videos", "id", 13).addProperty("status", -1);
        // The looper clock moves on 2 seconds before autoRefresh and 1 second after it, so the
        // refresh layout's timed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The refresh reloads page 1 from the changed rows; the wait ends once the first id is 16.
        waitFor(() -> adapter.getData().get(0).getId() == 16);

        // The fastjson round trip builds a separate copy, so changing it leaves the adapter's item
        // as it was until the event is handled.
        VideoModel fresh = JSON.parseObject(JSON.toJSONString(adapter.getData().get(1)), VideoModel.class);
        fresh.setGoodCount(100);
        EventBus.getDefault().post(new VideoFreshEvent(fresh));
        // The event is handled during post: the second item already has the new count, with no
        // wait.
        assertEquals(100, adapter.getData().get(1).getGoodCount());
        int size = adapter.getData().size();
        // Id 16 is the first item, so removing it shrinks the list by one and brings id 19 to the
        // front.
        EventBus.getDefault().post(new VideoMoveEvent(16));
        assertEquals(size - 1, adapter.getData().size());
        assertEquals(19, adapter.getData().get(0).getId());
    }

    @Test
    public void followFeedShowsFollowedUsersAndOpensTheirLiveRooms() throws Exception {
        AppServer server = server();
        // Unlike TestSupport.logIn, this one also stores the row's token through
        // AppPreference.setToken.
        logIn(server, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main, FollowListFragment.class);
        // At least two rows: the header of live users at 0 and a followed user at 1.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        View row = cell(list, 1);
        assertEquals("阿木", text(row, R.id.nickname_tv));
        assertEquals("作品8", text(row, R.id.works_tv));
        assertEquals("粉丝1", text(row, R.id.fans_tv));
        ViewGroup strip = row.findViewById(R.id.video_list_layout);
        // The strip holds one view per work, 8 here, the same number the works label shows.
        assertEquals(8, strip.getChildCount());
        assertEquals("捡到一个粉色的", text(strip.getChildAt(0), R.id.des_tv));
        strip.getChildAt(0).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("follow_list", false));

        // The header holds the followed users who are live; a tap opens the room.
        RecyclerView header = cell(list, 0).findViewById(R.id.recycler_view);
        assertEquals(1, header.getAdapter().getItemCount());
        cell(header, 0).performClick();
        // getNextStartedActivity removes each intent it returns, so earlier starts are drained
        // until TCAudienceActivity appears.
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TCAudienceActivity.class.getName());
        });
    }

    @Test
    public void followFeedAsksToLogInWhenLoggedOut() throws Exception {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main, FollowListFragment.class);
        // The log-in prompt lives in the tab's page, two parents above the list.
        View page = (View) list.getParent().getParent();
        waitFor(() -> page.findViewById(R.id.lay_has_login).getVisibility() == View.VISIBLE);
        assertEquals("登录账号，查看你关注的精彩内容", text(page, R.id.tv_has_login));
        page.findViewById(R.id.tv_has_login_tologin).performClick();
        // Lets ButterKnife's click debounce reset, which later tests' clicks need.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void logIn(AppServer server, long id) {
        JsonObject user = server.find("users", "id", id);
        server.login(user);
        UserInfo info = JSON.parseObject(user.toString(), UserInfo.class);
        AppPreference.setToken(info.getToken());
        AppPreference.setUser(info);
    }

    /** The list of a home tab, once MainActivity shows the home feed. */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> tab) throws Exception {
        // The one-item array lets the lambda record the match.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            // The home fragment is tagged live_list_fragment and holds the feed tabs as child
            // fragments; before it is added an empty list is scanned.
            Fragment home = main.getSupportFragmentManager().findFragmentByTag("live_list_fragment");
            for (Fragment f : home == null ? new ArrayList<Fragment>() : home.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].getView().findViewById(R.id.rv_list);
    }

    /** The item view at position, scrolled to and laid out. */
    private static View cell(RecyclerView list, int position) throws Exception {
        // Scrolling alone binds nothing until measure and layout run at a fixed 1080 by 1920; the
        // wait then idles the looper until the position has a holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
