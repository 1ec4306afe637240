/*
 * Tests the fans list against the stub server. For one's own fans, one tap follows back at once,
 * while unfollowing first asks for confirmation; each change alters the server's follows table and
 * posts a HomeFlushEvent, which Flushes counts. For another user's fans the follow button is
 * hidden. Flushes is registered in setUp and unregistered in tearDown, and FollowActivityTest
 * reuses it.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.model.event.HomeFlushEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {
    private AppServer server;
    private final Flushes flushes = new Flushes();

    /** Counts the HomeFlushEvents the screens post. */
    public static class Flushes {
        int count;

        @Subscribe
        public void on(HomeFlushEvent event) {
            count++;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        EventBus.getDefault().register(flushes);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(flushes);
    }

    /**
     * Always the first row, looked up afresh on each call, because rebinding after a follow change
     * can replace the row's views.
     */
    private static <V extends View> V cell(RecyclerView list, int id) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void followsBackAtOnceAndUnfollowsAfterConfirming() throws Exception {
        TestSupport.logIn(2);
        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("小梨", ((TextView) cell(list, R.id.tv_nickname)).getText().toString());
        // The fan is not yet followed back, so the button offers to follow.
        assertEquals("+关注", ((TextView) cell(list, R.id.focus)).getText().toString());

        cell(list, R.id.focus).performClick();
        // The holder is checked again inside the condition because, while the row rebinds,
        // position 0 can briefly have none.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "互相关注".contentEquals(((TextView) cell(list, R.id.focus)).getText()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The table grows from one row to two, and one flush is posted.
        assertEquals(2, server.table("follows").size());
        assertEquals(1, flushes.count);

        cell(list, R.id.focus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On a mutual follow the tap only opens the confirm dialog; the table is unchanged until
        // it is confirmed.
        assertEquals(2, server.table("follows").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "+关注".contentEquals(((TextView) cell(list, R.id.focus)).getText()));
        assertEquals("已不再关注", ShadowToast.getTextOfLatestToast());
        // Confirming removes the row again, back to one, and posts a second flush.
        assertEquals(1, server.table("follows").size());
        assertEquals(2, flushes.count);

        cell(list, R.id.iv_head).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OthersInformationActivity.class.getName(), profile.getComponent().getClassName());
        // The avatar opens the fan's own profile, user 1 here.
        assertEquals(1L, profile.getLongExtra("userId", 0));
    }

    @Test
    public void anotherUsersFansShowNoFollowButton() throws Exception {
        TestSupport.logIn(3);
        // The userId extra chooses whose fans to list; the viewer is user 3, so the list belongs
        // to someone else.
        FansActivity activity = Robolectric.buildActivity(FansActivity.class, new Intent().putExtra("userId", 2L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("小梨", ((TextView) cell(list, R.id.tv_nickname)).getText().toString());
        // INVISIBLE rather than GONE, so the row keeps the button's space.
        assertEquals(View.INVISIBLE, cell(list, R.id.focus).getVisibility());
    }
}
