/*
 * Exercises the shared paging base through three screens built on it: the fans list, the
 * comment-notice list and the follow tab. Each test gets a freshly reset AppServer in setUp, logs
 * a seeded user in through TestSupport, builds the screen with Robolectric and then polls with
 * waitFor, which idles the main looper where answers are delivered. Between them the tests check
 * the page size and page counter, the empty and no-network states with a retry, and the log-in
 * prompt shown when no one is logged in.
 */
package com.torrono.cyapp.base;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zendetor.lib.core.util.storage.AppPreference;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.ui.fragment.FollowListFragment;
import com.torrono.cyapp.ui.user.CommentNoticeActivity;
import com.torrono.cyapp.ui.user.FansActivity;
import com.torrono.cyapp.ui.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

/** The paged lists' base, through the screens built on it. */
@RunWith(RobolectricTestRunner.class)
public class BaseLoadMoreRefreshActivityTest {
    /**
     * Reset before every test by TestSupport.server(), so rows added to its tables in one test
     * never reach the next one.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void pagesTwentyAtATimeAndAShortPageEndsLoadMore() throws Exception {
        TestSupport.logIn(1);
        // Ids 4 to 27 add 24 users who each follow user 1, giving the 24 fans asserted below: one
        // full page of 20, then a short page of 4.
        for (int id = 4; id < 28; id++) {
            server.table("users").add(new Gson().fromJson("{id:" + id + ",nickName:'粉丝" + id + "'}", JsonObject.class));
            server.table("follows").add(new Gson().fromJson("{uid:" + id + ",followUid:1,createTime:'2023-06-01 09:00:00'}", JsonObject.class));
        }
        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        waitFor(() -> activity.mAdapter.getData().size() == 20);
        // Once the first page of 20 has arrived, pageInfo.page already holds 2, the next page to
        // ask for.
        assertEquals(2, activity.pageInfo.page);

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Position 20 lies past the last loaded row, so scrolling there triggers load-more for
        // page 2.
        list.scrollToPosition(20);
        waitFor(() -> activity.mAdapter.getData().size() == 24);
        // One more idle gives any further load-more its chance to run; the page staying at 2 and
        // the count at 24 show that the short page of 4 ended paging.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.pageInfo.page);
        assertEquals(24, activity.mAdapter.getItemCount());
    }

    @Test
    public void showsNoDataAndNoNetworkAndRetries() throws Exception {
        TestSupport.logIn(3);
        // User 3 has no comment notices, so the list ends in its no-data layout and text.
        CommentNoticeActivity empty = Robolectric.buildActivity(CommentNoticeActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.lay_no_data).getVisibility() == View.VISIBLE);
        assertEquals("您还没有收到任何评论", ((TextView) empty.findViewById(R.id.tv_no_data)).getText().toString());

        TestSupport.logIn(2);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the failure layout is already visible right after setup, with no
        // wait and no request answered.
        shadowOf(cm).setActiveNetworkInfo(null);
        CommentNoticeActivity offline = Robolectric.buildActivity(CommentNoticeActivity.class).setup().get();
        View fail = offline.findViewById(R.id.lay_network_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());
        // The network comes back before the tap, so the retry loads user 2's two notices and the
        // failure layout goes away.
        shadowOf(cm).setActiveNetworkInfo(online);
        fail.performClick();
        waitFor(() -> offline.mAdapter.getData().size() == 2);
        assertEquals(View.GONE, fail.getVisibility());
    }

    @Test
    public void loginGatedListAsksToLogIn() throws Exception {
        // Logged out, the follow tab shows its log-in prompt in place of a list; a bare
        // FragmentActivity is enough to host it.
        AppPreference.logout();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FollowListFragment()).commitNow();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_has_login).getVisibility());
        assertEquals("登录账号，查看你关注的精彩内容", ((TextView) activity.findViewById(R.id.tv_has_login)).getText().toString());
        activity.findViewById(R.id.tv_has_login_tologin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Idles so that ButterKnife's click debounce is switched back on before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
