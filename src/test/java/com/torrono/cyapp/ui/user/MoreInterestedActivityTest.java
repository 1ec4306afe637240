/*
 * Drives the interested-users list against the stub server as user 1 and checks that each row's
 * follow button both shows and changes the server's follows table. The test waits until the second
 * row is bound and reads both rows' labels. It then follows the second user with a single tap and
 * unfollows the first through a confirmation dialog, waiting on each label change because the
 * requests finish asynchronously.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MoreInterestedActivityTest {
    /**
     * Reads a view inside a bound row. The view holder is null, so this throws, until the
     * RecyclerView has laid out that position, which is why the test first waits for position 1.
     */
    private static TextView cell(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void followTogglesUpdateTheRow() throws Exception {
        AppServer server = TestSupport.server();
        TestSupport.logIn(1);

        MoreInterestedActivity activity = Robolectric.buildActivity(MoreInterestedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("阿木", cell(list, 0, R.id.tv_nickname).getText().toString());
        assertEquals("已关注", cell(list, 0, R.id.focus).getText().toString());
        assertEquals("橙子", cell(list, 1, R.id.tv_nickname).getText().toString());
        assertEquals("+关注", cell(list, 1, R.id.focus).getText().toString());

        cell(list, 1, R.id.focus).performClick();
        waitFor(() -> "已关注".contentEquals(cell(list, 1, R.id.focus).getText()));
        // The follows table goes from the one row the test expects up front to two, so the tap
        // added exactly one follow.
        assertEquals(2, server.table("follows").size());

        cell(list, 0, R.id.focus).performClick();
        // Unfollowing asks for confirmation in a dialog; idling the main looper lets it show
        // before ShadowDialog.getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "+关注".contentEquals(cell(list, 0, R.id.focus).getText()));
        assertEquals(1, server.table("follows").size());
        // The only row left is the follow of user 3 added above, so the removed row was the first
        // user's.
        assertEquals(3, server.table("follows").get(0).getAsJsonObject().get("followUid").getAsInt());
    }
}
