/*
 * Drives the search screen, opened with no extras, against the stub server: the history list, the
 * three result tabs (all, users, videos) and their navigation. Each test types a keyword and taps
 * search through search(), which waits until the all-results fragment has a view. Per-tab lists
 * are then found with fragment() and awaited, because results arrive asynchronously. Helpers add
 * users to the server's users table, log a user in on both the server and local preferences, and
 * look up follow rows, so tests can set up data and check what the screen wrote. After each test
 * the main looper is idled so posted click work does not reach the next test.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.ui.fragment.SearchAllFragment;
import com.torrono.cyapp.ui.fragment.SearchUserFragment;
import com.torrono.cyapp.ui.fragment.SearchVideoFragment;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** The search screen as HomeFragment's search button opens it (no extras), and its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private AppServer server;
    /**
     * Rebuilt in setUp after preferences are cleared, so no search history carries over between
     * tests.
     */
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
        // A fresh install: the app's preferences outlive one test.
        AppPreference.clearAppPreferences();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @Test
    public void searchShowsTabsAndKeepsHistoryNewestFirst() throws Exception {
        search("咖啡");
        search("红烧肉");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_result).getVisibility());
        assertEquals("综合", pager.getAdapter().getPageTitle(0));
        assertEquals(3, pager.getAdapter().getCount());
        // The video fragment comes back for index 2, which pins the tab order.
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof SearchVideoFragment);

        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        // Emptying the text alone switches back to the history view; no search tap is involved.
        RecyclerView history = activity.findViewById(R.id.rv_history);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_history).getVisibility());
        assertEquals("红烧肉", text(history, 0, R.id.tv_history));
        assertEquals("咖啡", text(history, 1, R.id.tv_history));

        activity.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_history).getVisibility());
    }

    @Test
    public void allTabShowsThreeUsersAndVideosAndMoreOpensUserTab() throws Exception {
        for (int i = 0; i < 4; i++) {
            addUser("咖啡师" + i);
        }
        search("咖啡");
        SearchAllFragment all = fragment(SearchAllFragment.class);
        RecyclerView users = all.getView().findViewById(R.id.rv_user);
        RecyclerView videos = all.getView().findViewById(R.id.rv_video);
        // The wait is on the video list; the user count is asserted once videos are in.
        waitFor(() -> videos.getAdapter().getItemCount() > 0);
        assertEquals(3, users.getAdapter().getItemCount());
        assertEquals("水温九十二度", text(videos, 0, R.id.tv_desc));
        assertEquals(View.GONE, all.getView().findViewById(R.id.lay_no_data).getVisibility());

        all.getView().findViewById(R.id.lay_more).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void noDataShowsWhenNothingMatches() throws Exception {
        search("没有这个词");
        SearchAllFragment all = fragment(SearchAllFragment.class);
        waitFor(() -> all.getView().findViewById(R.id.lay_no_data).getVisibility() == View.VISIBLE);
        SearchUserFragment users = fragment(SearchUserFragment.class);
        waitFor(() -> users.getView().findViewById(R.id.lay_no_data).getVisibility() == View.VISIBLE);
        assertEquals("找不到想要的内容\n换个关键词试试", ((TextView) users.getView().findViewById(R.id.tv_no_data)).getText().toString());
    }

    @Test
    public void userTabFollowsUnfollowsAndOpensProfile() throws Exception {
        // Logged in before searching, so the row's follow state and the taps act for user 1.
        login(1);
        search("橙子");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = fragment(SearchUserFragment.class).getView().findViewById(R.id.rv_list);
        // Both conditions are needed: getChildAt reads attached views, which exist only after the
        // adapter has data and the list has laid out a child.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        TextView focus = list.getChildAt(0).findViewById(R.id.focus);
        assertEquals("+关注", focus.getText().toString());

        focus.performClick();
        waitFor(() -> "已关注".equals(((TextView) list.getChildAt(0).findViewById(R.id.focus)).getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(follow(1, 3));
        list.getChildAt(0).findViewById(R.id.focus).performClick();
        // The table and the toast are awaited separately because the unfollow request and its
        // toast complete asynchronously.
        waitFor(() -> follow(1, 3) == null);
        waitFor(() -> "已不再关注".equals(ShadowToast.getTextOfLatestToast()));

        list.getChildAt(0).findViewById(R.id.iv_head).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OthersInformationActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened with a long userId extra, the same key and type
        // OthersInformationActivityTest passes.
        assertEquals(3L, profile.getLongExtra("userId", 0));
    }

    @Test
    public void userTabPagingBringsNewUsers() throws Exception {
        for (int i = 0; i < 25; i++) {
            addUser("路人" + i);
        }
        search("路人");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = fragment(SearchUserFragment.class).getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> data(list).size() >= 25);
        Set<String> names = new HashSet<>();
        for (Object user : data(list)) {
            names.add(((UserInfo) user).getNickName());
        }
        assertEquals(25, names.size());
    }

    @Test
    public void videoTabOpensPlayerWithoutLoadingMore() throws Exception {
        search("红烧肉");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView list = fragment(SearchVideoFragment.class).getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, data(list).size());
        list.getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertFalse(player.getBooleanExtra("play_video_loadEnabled", true));
    }

    @After
    public void idle() {
        // Runs what the clicks posted (ButterKnife re-enables clicks so), for the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the adapter's backing list, which holds every loaded item, whereas getChildCount
     * counts only attached views. It throws ClassCastException if the adapter is not a
     * BaseQuickAdapter.
     */
    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /**
     * The result fragments attach asynchronously after the tap, so this waits until an all-results
     * fragment with a view exists.
     */
    private void search(String keywords) throws Exception {
        ((EditText) activity.findViewById(R.id.et_search)).setText(keywords);
        activity.findViewById(R.id.tv_search).performClick();
        waitFor(() -> fragment(SearchAllFragment.class) != null && fragment(SearchAllFragment.class).getView() != null);
    }

    /**
     * Returns the first fragment of the type that already has a view, or null. Fragments without a
     * view are skipped, so getView on the result is not null when it is returned.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Waits until the position is bound, then reads the text of one child view of that row.
     */
    private static String text(RecyclerView list, int position, int id) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Appends a user with the table's next id and a nickname only; every other field is absent.
     */
    private void addUser(String nickName) {
        JsonObject user = new JsonObject();
        user.addProperty("id", server.nextId("users"));
        user.addProperty("nickName", nickName);
        server.table("users").add(user);
    }

    /**
     * Logs the user in on the server and stores the same record as the app's current user,
     * converted from Gson JSON to a fastjson UserInfo. server.find must return a row for the id.
     */
    private void login(long id) {
        JsonObject user = server.find("users", "id", id);
        server.login(user);
        AppPreference.setUser(JSON.parseObject(user.toString(), UserInfo.class));
    }

    /**
     * Scans follows for a row matching both ids and returns null when none does, which the tests
     * use to detect an unfollow.
     */
    private JsonObject follow(long uid, long followUid) {
        for (JsonElement row : server.table("follows")) {
            JsonObject follow = row.getAsJsonObject();
            if (follow.get("uid").getAsLong() == uid && follow.get("followUid").getAsLong() == followUid) {
                return follow;
            }
        }
        return null;
    }
}
