/*
 * Exercises another user's profile screen, opened with a userId extra, against the stub server
 * while user 1 is logged in. The screen loads the profile asynchronously, so tests open it through
 * open(), which waits until the nickname is filled before labels are read or taps made. The tests
 * cover the shown profile fields, following and unfollowing with the fan count kept in step, a
 * follow tap made before the profile arrives, and the recommendation panel, tabs, chat button and
 * live badge. Taps go through click(), which idles the main looper so the next tap is accepted.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.im.chat.ChatActivity;
import com.torrono.cyapp.ui.live.TCAudienceActivity;
import com.torrono.cyapp.utils.live.TCHTTPMgr;

import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OthersInformationActivityTest {
    private AppServer server;

    /**
     * Runs before every test, so each one starts from the server TestSupport.server returns, with
     * user 1 logged in.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn(1);
    }

    /**
     * Builds and fully starts the activity for one user. The wait on a non-empty nickname keeps
     * callers from asserting on fields the asynchronous profile load has not filled yet.
     */
    private OthersInformationActivity open(long userId) throws Exception {
        OthersInformationActivity activity = Robolectric.buildActivity(OthersInformationActivity.class,
                new Intent().putExtra("userId", userId)).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_nickname)).length() > 0);
        return activity;
    }

    /** A tap; the looper then runs, as ButterKnife's click guard needs before the next tap. */
    private static void click(OthersInformationActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(OthersInformationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndFollows() throws Exception {
        OthersInformationActivity activity = open(3);
        assertEquals("橙子", text(activity, R.id.tv_nickname));
        assertEquals("美食分享", text(activity, R.id.tv_sign));
        assertEquals("四川省 成都市 武侯区", text(activity, R.id.tv_place));
        // The expected age is computed the same way, as whole years between the seeded birthday
        // and today, so it follows the current date instead of a fixed number.
        assertEquals(Period.between(LocalDate.parse("2001-01-15"), LocalDate.now()).getYears() + "", text(activity, R.id.tv_age));
        // Only the suffix after the full-width colon is checked, so the label's prefix text is
        // left free.
        assertTrue(text(activity, R.id.tv_lrjno).endsWith("：100003"));
        assertEquals("0", text(activity, R.id.tv_fans));

        // Following raises the fan count from 0 to 1 on screen and adds one row to follows, which
        // held one row before.
        click(activity, R.id.tv_to_follow);
        waitFor(() -> "已关注".equals(text(activity, R.id.tv_to_follow)) && "1".equals(text(activity, R.id.tv_fans)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.table("follows").size());
    }

    @Test
    public void followTapBeforeTheProfileLoadsDoesNothing() throws Exception {
        ActivityController<OthersInformationActivity> controller = Robolectric.buildActivity(OthersInformationActivity.class,
                new Intent().putExtra("userId", 3L));
        OthersInformationActivity activity = controller.get();
        // A slow server (its lock held): the profile answers only after the tap.
        synchronized (server) {
            controller.setup();
            click(activity, R.id.tv_to_follow);
        }
        // Leaving the synchronized block lets the server answer. The nickname appearing proves the
        // profile arrived after the tap, and the label must still read +关注.
        waitFor(() -> "橙子".equals(text(activity, R.id.tv_nickname)));
        assertEquals("+关注", text(activity, R.id.tv_to_follow));
        // Still one follow row: the early tap wrote nothing to the server.
        assertEquals(1, server.table("follows").size());
    }

    @Test
    public void followTogglesBothWaysAndCountsFollow() throws Exception {
        // User 2 is already followed by user 1, so the button starts followed with one fan.
        // Unfollowing goes through a confirmation dialog, which exists here because click()
        // already idled the looper.
        OthersInformationActivity activity = open(2);
        assertEquals("已关注", text(activity, R.id.tv_to_follow));
        assertEquals("1", text(activity, R.id.tv_fans));
        click(activity, R.id.tv_to_follow);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "+关注".equals(text(activity, R.id.tv_to_follow)) && "0".equals(text(activity, R.id.tv_fans)));
        assertEquals("已不再关注", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("follows").size());
    }

    @Test
    public void recommendationsTabsChatAndLive() throws Exception {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals. The live login is completed before the profile opens, ahead of the live-room
        // checks at the end.
        boolean[] liveLogin = {false};
        UserConn.txLogin(new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                liveLogin[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        waitFor(() -> liveLogin[0]);
        OthersInformationActivity activity = open(2);
        View panel = activity.findViewById(R.id.lay_interested);
        // The first tap on the interested icon shows the panel and its strip loads two
        // recommendations; the second tap hides it again.
        click(activity, R.id.iv_interested);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView strip = activity.findViewById(R.id.rv);
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        click(activity, R.id.iv_interested);
        assertEquals(View.GONE, panel.getVisibility());
        // The tab views sit inside the TabLayout's first child. Tapping the third tab must move
        // the ViewPager to index 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tablayout)).getChildAt(0);
        assertEquals("转发", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

        click(activity, R.id.iv_im);
        // The chat intent carries a serializable ChatInfo whose uid, name and follow flag come
        // from the loaded profile.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals(2, info.getuId());
        assertEquals("阿木", info.getChatName());
        assertTrue(info.isFollow());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_status).getVisibility());
        click(activity, R.id.lay_head);
        // Opening the live room starts the audience screen only after an asynchronous step, so the
        // test peeks until an intent appears and then consumes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TCAudienceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
