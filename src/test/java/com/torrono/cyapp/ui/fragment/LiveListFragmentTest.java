/*
 * Covers the live tab of MainActivity's home screen, whose rooms come from the live-room data of
 * AppServer and are then filtered by the app. setUp clears preferences, resets the server, adds a
 * room of the uat environment and puts user 3 in the audience of room prod_sampleapp_2. open logs
 * a user in on both sides, builds MainActivity and polls the home fragment's children for a
 * LiveListFragment with a view; rooms also waits for data. The tests check filtering by
 * environment and by user, that answers arriving after the tab is removed are dropped, the renewal
 * of an expired live login and two error paths ending the load.
 */
package com.torrono.cyapp.ui.fragment;

import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.LiveModel;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.ui.live.TCAudienceActivity;
import com.torrono.cyapp.ui.live.liveroom.IMLVBLiveRoomListener;
import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/** The home tab 直播: the rooms of the live-room service, filtered as the list does. */
@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentTest {
    private AppServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppPreference.clearAppPreferences();
        // Preferences are cleared first so no user logged in by an earlier test carries into
        // MainActivity.
        server = server();
        // a room of the other (uat) environment
        JsonObject uat = server.find("liveRooms", "roomID", "prod_sampleapp_2").deepCopy();
        uat.addProperty("roomID", "uat_sampleapp_9");
        uat.addProperty("roomCreator", "uat_sampleapp_9");
        server.table("liveRooms").add(uat);
        JsonObject viewer = new JsonObject();
        viewer.addProperty("userID", "prod_sampleapp_3");
        // One audience member makes the popularity of prod_sampleapp_2 read 1 in its cell.
        server.find("liveRooms", "roomID", "prod_sampleapp_2").getAsJsonArray("audiences").add(viewer);
    }

    /** The live tab, once MainActivity (user id logged in) has shown it. */
    private LiveListFragment open(long id) throws Exception {
        JsonObject user = server.find("users", "id", id);
        server.login(user);
        // The stored user is parsed from the row's own JSON text, so it matches what the server
        // holds.
        AppPreference.setUser(JSON.parseObject(user.toString(), UserInfo.class));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveListFragment[] tab = new LiveListFragment[1];
        waitFor(() -> {
            Fragment home = main.getSupportFragmentManager().findFragmentByTag("live_list_fragment");
            // Until the home fragment is added an empty list is scanned; a tab also needs a view
            // before it counts.
            for (Fragment f : home == null ? List.<Fragment>of() : home.getChildFragmentManager().getFragments()) {
                // The one-item array lets the lambda keep the match, and a later match replaces an
                // earlier one.
                tab[0] = f instanceof LiveListFragment && f.getView() != null ? (LiveListFragment) f : tab[0];
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** The live tab's list, once MainActivity (user id logged in) has loaded it. */
    private RecyclerView rooms(long id) throws Exception {
        RecyclerView list = open(id).getView().findViewById(R.id.rv_list);
        BaseQuickAdapter<LiveModel, ?> adapter = (BaseQuickAdapter<LiveModel, ?>) list.getAdapter();
        // An empty adapter means the rooms have not arrived yet.
        waitFor(() -> !adapter.getData().isEmpty());
        return list;
    }

    private static List<LiveModel> data(RecyclerView list) {
        return ((BaseQuickAdapter<LiveModel, ?>) list.getAdapter()).getData();
    }

    @Test
    public void listsThisEnvironmentsRoomsWithTitleAnchorAndPopularityAndOpensOne() throws Exception {
        RecyclerView list = rooms(1);
        // User 1 sees the two prod rooms; the uat copy is filtered out.
        assertEquals(2, data(list).size());
        // Measuring and laying the list out at 1080 by 1920 binds its first rows, so a view holder
        // exists for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("周末露营直播", ((TextView) cell.findViewById(R.id.des_tv)).getText().toString());
        assertEquals("阿木", ((TextView) cell.findViewById(R.id.nickname_tv)).getText().toString());
        assertEquals("1", ((TextView) cell.findViewById(R.id.people_num_tv)).getText().toString());
        cell.performClick();
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(TCAudienceActivity.class.getName(), watch.getComponent().getClassName());
        // The first row is prod_sampleapp_2, passed whole to the audience screen as a LiveModel
        // extra.
        assertEquals("prod_sampleapp_2", ((LiveModel) watch.getSerializableExtra("liveModel")).getRoomID());
    }

    @Test
    public void usersWhoAreNotAgentsMissMembersOnlyRooms() throws Exception {
        RecyclerView list = rooms(3);
        // For user 3 the members-only room is filtered out, leaving only prod_sampleapp_2.
        assertEquals(1, data(list).size());
        assertEquals("prod_sampleapp_2", data(list).get(0).getRoomID());
    }

    @Test
    public void roomsArrivingAfterTheTabsViewIsGoneAreDropped() throws Exception {
        LiveListFragment live = open(1);
        RecyclerView list = live.getView().findViewById(R.id.rv_list);
        waitFor(() -> !data(list).isEmpty());
        // refresh sends a room request, and removing the home fragment at once takes the tab's
        // view away before its answer comes.
        live.refresh();
        main.getSupportFragmentManager().beginTransaction().remove(live.getParentFragment()).commitNow();
        // The server answers in turn: once a later list is answered, the tab's has arrived too.
        ArrayList<RoomInfo> later = new ArrayList<>();
        // The test asserts only that this later request is answered; the tab's late answer is
        // handled along the way and must not throw.
        MLVBLiveRoom.sharedInstance(main).getRoomList(1, 1000, new IMLVBLiveRoomListener.GetRoomListCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
            }

            @Override
            public void onSuccess(ArrayList<RoomInfo> roomInfoList) {
                later.addAll(roomInfoList);
            }
        });
        waitFor(() -> !later.isEmpty());
    }

    @Test
    public void anExpiredLiveLoginIsRenewedAndTheListLoadedAgain() throws Exception {
        RecyclerView list = rooms(1);
        JsonObject account = server.find("liveAccounts", "userid", "prod_sampleapp_1");
        // Without a token the next room request fails as an expired live login; the renewal writes
        // a new token and the list is then loaded again.
        account.remove("token");
        // With prod_sampleapp_3 gone only one room remains, so a size of 1 proves the list was
        // loaded again after the renewal.
        server.table("liveRooms").remove(server.find("liveRooms", "roomID", "prod_sampleapp_3"));
        // The live tab reloads its rooms when this event is posted.
        EventBus.getDefault().post(new HomeFlushEvent(2));
        waitFor(() -> account.has("token") && data(list).size() == 1);
    }

    @Test
    public void aFailedLiveReLoginEndsTheLoad() throws Exception {
        View tab = open(1).getView();
        RecyclerView list = tab.findViewById(R.id.rv_list);
        waitFor(() -> !data(list).isEmpty());
        JsonObject account = server.find("liveAccounts", "userid", "prod_sampleapp_1");
        account.remove("token");
        // With the password changed the re-login fails, so the load ends with the no-data layout
        // and an empty list.
        account.addProperty("password", "changed elsewhere");
        EventBus.getDefault().post(new HomeFlushEvent(2));
        View noData = tab.findViewById(R.id.lay_no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE && data(list).isEmpty());
    }

    @Test
    public void aFailedRoomFilterEndsTheLoad() throws Exception {
        server.data.remove("liveInfos"); // the filter request answers an error
        // With the filter request failing, user 3's load ends in the no-data layout instead of
        // waiting.
        View noData = open(3).getView().findViewById(R.id.lay_no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
    }
}
