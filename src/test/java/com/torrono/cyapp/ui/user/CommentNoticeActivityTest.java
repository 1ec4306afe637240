/*
 * Checks the comment-notice list for a logged-in user against the stub server. It waits for two
 * rows, checks the second row's nickname, comment and message, then taps its avatar and the row
 * itself to check that they open the commenter's profile and the commented video in the player.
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
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CommentNoticeActivityTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCommentsOnMyVideosAndOpensVideoAndProfile() throws Exception {
        AppServer server = TestSupport.server();
        TestSupport.logIn(2);

        CommentNoticeActivity activity = Robolectric.buildActivity(CommentNoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Position 1 has a bound view holder only once the list has loaded at least two rows and
        // been laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("橙子", text(row, R.id.tv_nickname));
        assertEquals("断桥那里人多吗", text(row, R.id.tv_comment));
        // The message joins a fixed label and a month-day time, with four spaces between them.
        assertEquals("评论你的视频    05-02 09:00", text(row, R.id.tv_msg));

        row.findViewById(R.id.iv_head).performClick();
        // The profile screen starts on the click itself, so no wait is needed here, unlike the row
        // click below.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OthersInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3L, profile.getLongExtra("userId", 0));

        row.performClick();
        // peekNextStartedActivity leaves the Intent in place, so getNextStartedActivity still
        // returns it on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets a serialized list of VideoModel; its first entry is the video the
        // comment was left on.
        assertEquals(1L, ((List<VideoModel>) play.getSerializableExtra("txlive_info_list")).get(0).getId());
    }
}
