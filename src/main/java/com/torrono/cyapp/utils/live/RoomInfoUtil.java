/*
 * Converts room records into live models. The list method passes each room through the single-room
 * builder, which copies direct fields, then fills user, cover, title and counts from optional
 * sources, skipping any that are absent or fail to parse.
 */
package com.torrono.cyapp.utils.live;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torrono.cyapp.model.LiveModel;
import com.torrono.cyapp.model.RoomInfoModel;
import com.torrono.cyapp.model.live.LiveUser;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AnchorInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomInfoUtil {
    /**
     * Returns a new list with the same size and order as the input; an empty input gives an empty
     * list.
     */
    public static List<LiveModel> buildLiveModelList(ArrayList<RoomInfo> roomInfos) {
        List<LiveModel> playModels = new ArrayList<>();
        for (RoomInfo room : roomInfos) {
            playModels.add(buildLiveModel(room));
        }
        return playModels;
    }

    public static LiveModel buildLiveModel(RoomInfo roomInfo){
        LiveModel model = new LiveModel();
        List<AnchorInfo> anchors = roomInfo.pushers;
        model.setPlayUrl(roomInfo.mixedPlayURL);
        model.setUserId(roomInfo.roomCreator);
        model.setRoomID(roomInfo.roomID);
        model.setAudienceCount(roomInfo.audienceCount);

        // Only the first pusher becomes the model's user; with no pushers the user stays unset.
        if (anchors!=null && !anchors.isEmpty()){
            LiveUser user = new LiveUser();
            AnchorInfo info = anchors.get(0);
            user.setNickName(info.userName);
            user.setProfile(info.userAvatar);
            user.setId(info.userID);
            model.setUser(user);
        }

        // Cover and title are set only when the room info text is non-empty and parses to an
        // object.
        if (!TextUtils.isEmpty(roomInfo.roomInfo)){
            RoomInfoModel roomInfoModel = JSON.parseObject(roomInfo.roomInfo,RoomInfoModel.class);
            if (roomInfoModel != null){
                model.setCoverUrl(roomInfoModel.getFrontcover());
                model.setTitle(roomInfoModel.getTitle());
            }
        }

        // A missing key gives a count of zero; if parsing throws, the exception is printed and
        // both counts stay unset.
        try {
            JSONObject object = new JSONObject(roomInfo.custom);
            model.setLikeCount(object.optInt("praise"));
            model.setPopNum(object.optInt("popNum"));
        }catch (Exception e){
            e.printStackTrace();
        }

        return model;
    }
}
