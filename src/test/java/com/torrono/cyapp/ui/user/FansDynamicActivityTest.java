/*
 * Tests the new-fans list for user 2 against the stub server. The first row shows a fan with the
 * full date and time of the follow; its avatar opens that fan's profile; its follow button follows
 * back, turns the label to mutual, shows a toast and appends a row to the server's follows table.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FansDynamicActivityTest {
    private static <V extends View> V cell(RecyclerView list, int id) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void listsNewFansAndFollowsBack() throws Exception {
        AppServer server = TestSupport.server();
        TestSupport.logIn(2);

        FansDynamicActivity activity = Robolectric.buildActivity(FansDynamicActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("小梨", ((TextView) cell(list, R.id.tv_nickname)).getText().toString());
        assertEquals("2023-05-03 09:00", ((TextView) cell(list, R.id.tv_msg)).getText().toString());
        cell(list, R.id.iv_head).performClick();
        // The avatar click starts the profile at once; the extra carries the fan's user id, 1.
        assertEquals(1L, shadowOf(activity).getNextStartedActivity().getLongExtra("userId", 0));

        cell(list, R.id.focus).performClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "互相关注".contentEquals(((TextView) cell(list, R.id.focus)).getText()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.table("follows").size());
        // Index 1 is the row just appended: its followUid is the fan shown, 1, followed now by the
        // logged-in user.
        assertEquals(1, server.table("follows").get(1).getAsJsonObject().get("followUid").getAsInt());
    }
}
