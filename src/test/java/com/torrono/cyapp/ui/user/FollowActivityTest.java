/*
 * Tests the following list of user 1. A follows row is added first so that user 2 follows user 1
 * back, which makes the only row show a mutual follow. Unfollowing goes through the confirm
 * dialog; afterwards the list is empty, one follows row is left, and one HomeFlushEvent has been
 * counted by a Flushes subscriber registered for this test only.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {
    @Test
    public void showsMutualAndUnfollowsAfterConfirming() throws Exception {
        AppServer server = TestSupport.server();
        TestSupport.logIn(1);
        // Added before the screen starts so the first load already sees the mutual follow; Gson's
        // fromJson accepts the unquoted keys and single quotes.
        server.table("follows").add(new Gson().fromJson("{uid:2,followUid:1,createTime:'2023-06-01 09:00:00'}", JsonObject.class));
        FansActivityTest.Flushes flushes = new FansActivityTest.Flushes();
        EventBus.getDefault().register(flushes);

        FollowActivity activity = Robolectric.buildActivity(FollowActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("阿木", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("互相关注", ((TextView) row.findViewById(R.id.focus)).getText().toString());
        row.findViewById(R.id.iv_head).performClick();
        // The avatar opens the followed user's profile, id 2.
        assertEquals(2L, shadowOf(activity).getNextStartedActivity().getLongExtra("userId", 0));

        row.findViewById(R.id.focus).performClick();
        // Runs the click's queued work so the confirm dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        View noData = activity.findViewById(R.id.lay_no_data);
        // The no-data layout shows once the only row is gone, which happens only after the server
        // has removed the follow.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("已不再关注", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.table("follows").size());
        assertEquals(1, flushes.count);
        EventBus.getDefault().unregister(flushes);
    }
}
