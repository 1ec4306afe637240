/*
 * Checks the work lists on the own "me" tab, a PersonalHomeFragment in a bare FragmentActivity,
 * and on another user's OthersInformationActivity. tab clicks a child of the tablayout's strip
 * whose index equals the type argument of the WorkFragment it shows, then polls the fragments,
 * children included, for that page once it has a view. ids reads the loaded video ids and label
 * the text of a row's tv view. The tests check order, status labels, the player handoff, reloads
 * on events and what each tab of each screen lists.
 */
package com.torrono.cyapp.ui.fragment;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.event.ToMainEvent;
import com.torrono.cyapp.model.event.VideoMoveEvent;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;
import com.torrono.cyapp.ui.user.OthersInformationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** The "me" tab as the main screen shows it, with the tabs of the own works, likes and forwards. */
    private FragmentActivity openOwn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalHomeFragment()).commitNow();
        return activity;
    }

    /** Taps the tab and returns its page once it has a view. */
    private static WorkFragment tab(FragmentActivity activity, int type) throws Exception {
        // The tablayout's first child is the strip with one view per tab, so child number type
        // opens the page of that type.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tablayout)).getChildAt(0);
        strip.getChildAt(type).performClick();
        List<WorkFragment> found = new ArrayList<>();
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A WorkFragment may sit directly in the activity's manager or as a child of
                // another fragment, so both levels are searched.
                for (Fragment page : f instanceof WorkFragment ? Arrays.asList(f) : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof WorkFragment && page.getArguments().getInt("type") == type && page.getView() != null) {
                        // add returns true, so recording the page also ends the poll.
                        return found.add((WorkFragment) page);
                    }
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static RecyclerView list(WorkFragment fragment) {
        return fragment.getView().findViewById(R.id.rv_list);
    }

    private static List<Long> ids(WorkFragment fragment) {
        List<Long> ids = new ArrayList<>();
        for (Object v : ((BaseQuickAdapter<?, ?>) list(fragment).getAdapter()).getData()) {
            ids.add(((VideoModel) v).getId());
        }
        return ids;
    }

    private static String label(WorkFragment fragment, int position) throws Exception {
        list(fragment).scrollToPosition(position);
        // Scrolling only asks for the row; the wait idles the looper until it is bound.
        waitFor(() -> list(fragment).findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list(fragment).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void ownWorksShowStatusOpenPlayerAndRefresh() throws Exception {
        TestSupport.logIn(1);
        // Video 9 lands at position 5 in the order asserted below, so status 4 here gives the
        // label read at position 5.
        server.find("videos", "id", 9).addProperty("status", 4);
        FragmentActivity activity = openOwn();
        WorkFragment works = tab(activity, 0);
        waitFor(() -> ids(works).size() == 8);
        // User 1's eight works, newest id first, every third id from 24 down to 3.
        assertEquals(Arrays.asList(24L, 21L, 18L, 15L, 12L, 9L, 6L, 3L), ids(works));
        assertEquals("已下架", label(works, 5));
        assertEquals("审核不通过", label(works, 6));
        assertEquals("待审核", label(works, 7));
        // Video 24 at position 0 shows 7 instead of a status label.
        assertEquals("7", label(works, 0));

        list(works).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets all 8 loaded videos and the endpoint path they were loaded from.
        assertEquals(8, ((List<?>) play.getSerializableExtra("txlive_info_list")).size());
        assertEquals("/aguoyu/user/listVideos", play.getStringExtra("play_video_url"));

        JsonObject added = server.find("videos", "id", 24).deepCopy();
        added.addProperty("id", 26);
        server.table("videos").add(added);
        // VideoMoveEvent(-1) makes the list load again and pick up the added video 26; ToMainEvent
        // below does the same once it is removed.
        EventBus.getDefault().post(new VideoMoveEvent(-1L));
        waitFor(() -> ids(works).size() == 9);
        server.table("videos").remove(added);
        EventBus.getDefault().post(new ToMainEvent());
        waitFor(() -> ids(works).size() == 8);
    }

    @Test
    public void ownAndOtherUsersListsUseTheirEndpoints() throws Exception {
        TestSupport.logIn(1);
        FragmentActivity own = openOwn();
        WorkFragment likes = tab(own, 1);
        waitFor(() -> ids(likes).equals(Arrays.asList(5L, 2L)));
        WorkFragment forwards = tab(own, 2);
        waitFor(() -> ids(forwards).equals(Arrays.asList(25L)));

        // Seen by user 2, user 1's works stop at 9: videos 6 and 3, which carry review labels on
        // the own tab, are not listed.
        TestSupport.logIn(2);
        FragmentActivity other = Robolectric.buildActivity(OthersInformationActivity.class,
                new Intent().putExtra("userId", 1L)).setup().get();
        WorkFragment works = tab(other, 0);
        waitFor(() -> ids(works).equals(Arrays.asList(24L, 21L, 18L, 15L, 12L, 9L)));
        WorkFragment otherLikes = tab(other, 1);
        // Likes and forwards list the same videos whether seen by user 1 or by user 2.
        waitFor(() -> ids(otherLikes).equals(Arrays.asList(5L, 2L)));
        WorkFragment otherForwards = tab(other, 2);
        waitFor(() -> ids(otherForwards).equals(Arrays.asList(25L)));
    }
}
