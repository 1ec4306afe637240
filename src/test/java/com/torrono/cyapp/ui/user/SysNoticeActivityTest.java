/*
 * Checks the announcement list: both rows start with an unread dot, and opening the first starts
 * the detail screen with its title and content. The read is recorded on the server, and after the
 * list activity is stopped and restarted its first row loses the dot while the second keeps it.
 * The detail activity is built by hand from the captured intent, since starting an activity in
 * this test only records the intent.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SysNoticeActivityTest {
    /**
     * Throws while the position is unbound, so the test waits for position 1 first.
     */
    private static View cell(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void readingAnAnnouncementShowsItAndClearsItsDot() throws Exception {
        AppServer server = TestSupport.server();
        TestSupport.logIn(1);

        ActivityController<SysNoticeActivity> controller = Robolectric.buildActivity(SysNoticeActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("社区公约更新", ((TextView) cell(list, 0, R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, cell(list, 0, R.id.iv_un).getVisibility());
        assertEquals(View.VISIBLE, cell(list, 1, R.id.iv_un).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        SysNoticeDetailActivity detail = Robolectric.buildActivity(SysNoticeDetailActivity.class, open).setup().get();
        assertEquals("社区公约更新", ((TextView) detail.findViewById(R.id.tit)).getText().toString());
        // trim removes whitespace around the shown content, which the check ignores.
        assertEquals("社区公约已更新，请勿发布违规内容。", ((TextView) detail.findViewById(R.id.content)).getText().toString().trim());
        // The read is sent asynchronously, so the test waits for exactly one row in
        // announcementReads.
        waitFor(() -> server.table("announcementReads").size() == 1);

        // Cycling through pause, stop, restart and resume brings the list back to the foreground,
        // as returning from the detail would. The wait then needs row 0 rebound without its dot.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null && cell(list, 0, R.id.iv_un).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, cell(list, 1, R.id.iv_un).getVisibility());
    }
}
