/*
 * Shows live rooms in a two-column grid, loaded in one request of up to 1000 rooms from the shared
 * MLVBLiveRoom instance; load-more is off and the first page is 0. Rooms created under the other
 * environment's prefix are dropped. For agent users, rooms that VideoConn.listLiveRoom returns are
 * dropped too. The rest are stored in roomList and given to the base class, then goLiveDetail
 * opens the room named by a pending deep link, if any. Error code 202001 leads to a fresh txLogin
 * and a refresh, and after repeated login failures the user is logged out.
 */
package com.torrono.cyapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ProfilesType;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshFragment;
import com.torrono.cyapp.commons.UrlLaunchEnum;
import com.torrono.cyapp.model.LiveModel;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.model.event.UrlEvent;
import com.torrono.cyapp.model.video.LiveRoomVo;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.LiveRoomListAdapter;
import com.torrono.cyapp.ui.live.TCAudienceActivity;
import com.torrono.cyapp.ui.live.liveroom.IMLVBLiveRoomListener;
import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.RoomInfo;
import com.torrono.cyapp.ui.user.LoginActivity;
import com.torrono.cyapp.utils.live.RoomInfoUtil;
import com.torrono.cyapp.utils.live.TCHTTPMgr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveListFragment extends BaseLoadMoreRefreshFragment<LiveModel> {

    public static final int START_LIVE_PLAY = 100;
    /**
     * Shared room client, set in onCreate before any loadData call uses it.
     */
    private MLVBLiveRoom mlvbLiveRoom;
    /**
     * Rooms from the last successful non-empty load; goLiveDetail searches it for the deep-linked
     * room.
     */
    private ArrayList<LiveModel> roomList = new ArrayList<>();
    /**
     * Room id from a deep link, waiting to be opened; cleared whenever startLivePlay runs.
     */
    private String roomid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mlvbLiveRoom = MLVBLiveRoom.sharedInstance(getContext());
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        // Two columns of room cards.
        return new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected BaseQuickAdapter<LiveModel, BaseViewHolder> buildBaseQuickAdapter() {
        return new LiveRoomListAdapter();
    }

    /**
     * Counts failed txLogin attempts. It is only ever incremented, so successes do not reset it
     * and it grows over the fragment's lifetime.
     */
    private int count = 0;

    @Override
    protected void loadData(final int page) {
        // Page and a size of 1000; since load-more is off, a single call returns the whole list.
        mlvbLiveRoom.getRoomList(page, 1000, new IMLVBLiveRoomListener.GetRoomListCallback() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                // Only code 202001 starts the re-login path; any other error just fails the load.
                if (errorCode == 202001) {
                    // The count starts at 0 and rises on each failed login: after failures at 0,
                    // 1, 2 and 3 it reaches 4, and the next 202001 logs out and opens
                    // LoginActivity.
                    if (count > 3) {
                        AppPreference.logout();
                        startActivity(LoginActivity.class);
                        AppToast.show("登录失效，请重新登录");
                    } else {
                        UserConn.txLogin(new TCHTTPMgr.Callback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // A new login leads to a full reload, which calls loadData again.
                                refresh();
                            }

                            @Override
                            public void onFailure(int code, final String msg) {
                                // A failure increments the counter and fails this load. The next
                                // 202001 tries again until the limit is reached.
                                count++;
                                loadFail();
                            }
                        });
                    }
                } else {
                    loadFail();
                }
            }

            @Override
            public void onSuccess(final ArrayList<RoomInfo> roomInfoList) {
                // An explicit iterator lets rooms be removed during the loop without a
                // ConcurrentModificationException.
                Iterator<RoomInfo> iterator = roomInfoList.iterator();
                while (iterator.hasNext()) {
                    RoomInfo roomInfo = iterator.next();
                    // Under the UAT profile, rooms whose creator contains "prod_sampleapp" are
                    // removed. Under any other profile, those containing "uat_sampleapp" are
                    // removed (the prefixes of LiveUseridUtils.genId()).
                    if (AppCore.getProfilesActive().equals(ProfilesType.UAT.getActive())) {
                        if (roomInfo.getRoomCreator().contains("prod_sampleapp")) {
                            iterator.remove();
                        }
                    } else {
                        if (roomInfo.getRoomCreator().contains("uat_sampleapp")) {
                            iterator.remove();
                        }
                    }
                }
                // When filtering leaves nothing, an empty list goes straight to the base class, so
                // roomList keeps its old rooms and no deep link is checked.
                if (roomInfoList.isEmpty()) {
                    loadSuccess(RoomInfoUtil.buildLiveModelList(roomInfoList));
                } else {
                    // Only agent users ("1") have their rooms checked against the server; everyone
                    // else sees all remaining rooms.
                    if ("1".equals(AppPreference.getUser().getIsAgent())) {
                        List<String> roomIds = new ArrayList<>();
                        for (RoomInfo roomInfo : roomInfoList) {
                            roomIds.add(roomInfo.roomID);
                        }
                        VideoConn.listLiveRoom(roomIds, new ISuccess<List<LiveRoomVo>>() {
                            @Override
                            public void onSuccess(List<LiveRoomVo> liveRooms) {
                                // An empty answer removes nothing. On an error the load fails
                                // instead.
                                if (!liveRooms.isEmpty()) {
                                    // Keyed by room id so each room is matched with one lookup
                                    // rather than a scan of the answer.
                                    Map<String, LiveRoomVo> map = new HashMap<>();
                                    for (LiveRoomVo liveRoom : liveRooms) {
                                        map.put(liveRoom.getRoomId(), liveRoom);
                                    }
                                    Iterator<RoomInfo> iterator = roomInfoList.iterator();
                                    while (iterator.hasNext()) {
                                        RoomInfo room = iterator.next();
                                        LiveRoomVo liveRoom = map.get(room.getRoomID());
                                        // Every room the server returned is removed from what the
                                        // agent sees.
                                        if (liveRoom != null) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                liveInit(roomInfoList);
                            }
                        }, new IError() {
                            @Override
                            public void onError(RException e) {
                                loadFail();
                            }
                        });
                    } else {
                        liveInit(roomInfoList);
                    }
                }
            }
        });
    }

    private void liveInit(final ArrayList<RoomInfo> roomInfoList) {
        // roomList is replaced, not appended, so it always holds exactly the latest load.
        List<LiveModel> datas = RoomInfoUtil.buildLiveModelList(roomInfoList);
        roomList.clear();
        roomList.addAll(datas);
        loadSuccess(datas);
        // Runs after the list is in place, so a deep link that arrived before the rooms were
        // loaded is handled now.
        goLiveDetail();
    }

    @Override
    protected void clickItem(LiveModel liveModel, int position) {
        startLivePlay(liveModel, position);
    }

    private void startLivePlay(LiveModel liveModel, int position) {
        // Clearing the pending id stops a later reload from opening the same deep-linked room
        // again.
        roomid =null;
        Intent intent = new Intent(getActivity(), TCAudienceActivity.class);
        intent.putExtra("liveModel", liveModel);
        intent.putExtra("play_video_page", pageInfo.page);
        // Passes the adapter's whole current list with the page and position.
        intent.putExtra("list_data", (Serializable) mAdapter.getData());
        // goLiveDetail passes -1 here, while taps pass the item's position.
        intent.putExtra("txlive_info_position", position);
        // Uses request code START_LIVE_PLAY so the result can be told apart.
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    /**
     * 如果需要给fragment预加载数据时需要设置
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected CharSequence setHasLoginTv() {
        return "登录账号，查看更多直播内容";
    }

    @Override
    protected int setHasLoginIv() {
        return R.mipmap.rmqsy_shipin;
    }

    @Override
    protected boolean setHasLogin() {
        return true;
    }

    @Override
    protected int setNoDataIv() {
        return R.mipmap.rmqsy_shipin;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "还没有用户开播";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeFlushEvent event) {
        //刷新直播
        if (event.getPosition() == 2){
            // Only position 2 reloads this list; other positions are ignored here.
            refresh();
        }
    }

    /**
     * Sticky, so a deep link posted before this fragment registered is still delivered. It is
     * removed only after a live-room link is handled; other launch types stay sticky.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(UrlEvent event){

        Map<String, String> params = event.getParams();
        // An event with no parameters is ignored.
        if (!params.isEmpty()) {
            String launch = params.get("launch");
            UrlLaunchEnum roomEnum = UrlLaunchEnum.LIVE;
            if (roomEnum.getLaunch().equals(launch)) {
                roomid  = params.get("id");
                // If rooms are already loaded the room opens now; otherwise roomid waits for the
                // next liveInit.
                goLiveDetail();
                EventBus.getDefault().removeStickyEvent(event);
            }
        }
    }

    private void goLiveDetail() {
        // Any exception is swallowed, so a failure here leaves the list shown and opens nothing.
        try {
            // Needs both a pending room id and a loaded list.
            if (StringUtils.isNotBlank(roomid) && !roomList.isEmpty()){
                Iterator<LiveModel> iterator = roomList.iterator();
                while (iterator.hasNext()) {
                    LiveModel liveModel = iterator.next();
                    // Takes the text after the last "_" as a user id, e.g. "room_42" gives "42".
                    // Without "_" the whole id is used. A room whose suffix equals the current
                    // user's id is not opened.
                    String anchorId = roomid.substring(roomid.lastIndexOf("_") + 1);
                    if (liveModel.getRoomID().equals(roomid) && !anchorId.equals(String.valueOf(userInfo().getId()))) {
                        startLivePlay(liveModel, -1);
                        // Opens only the first matching room.
                        break;
                    }
                }
            }
        }catch (Exception e){}

    }

    @Override
    protected boolean enableLoadMore() {
        // Load-more is off because one request fetches up to 1000 rooms at once.
        return false;
    }

    @Override
    protected int setDefaultPage() {
        // The first load asks for page 0, not 1.
        return 0;
    }
}
