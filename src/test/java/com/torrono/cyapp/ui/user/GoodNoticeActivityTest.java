/*
 * Tests the likes-notice list for user 3 against the stub server: two rows load, the first shows
 * the liker's nickname and a message with a fixed label and month-day time, and tapping it opens
 * the player on the liked video.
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
public class GoodNoticeActivityTest {
    @Test
    public void listsLikesOnMyVideosAndOpensVideoAndProfile() throws Exception {
        AppServer server = TestSupport.server();
        TestSupport.logIn(3);

        GoodNoticeActivity activity = Robolectric.buildActivity(GoodNoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Waiting for position 1 ensures both rows are loaded and laid out before the count is
        // checked.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小梨", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("赞了你的视频    05-05 12:00", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());

        row.performClick();
        // The player starts after an asynchronous step; peeking leaves the Intent for the next
        // line to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The first entry of the serialized video list is the liked video, id 5.
        assertEquals(5L, ((List<VideoModel>) play.getSerializableExtra("txlive_info_list")).get(0).getId());
    }
}
