/*
 * Session and navigation helpers. One forces a logout when the account signs in elsewhere. The
 * other opens the audience screen for a user's live room, or asks home listeners to refresh if
 * that room is gone.
 */
package com.torrono.cyapp.utils;

import android.content.Context;
import android.content.Intent;

import cn.zendetor.lib.core.app.ActivityCollector;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.model.LiveModel;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.ui.live.TCAudienceActivity;
import com.torrono.cyapp.ui.live.liveroom.IMLVBLiveRoomListener;
import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.RoomInfo;
import com.torrono.cyapp.utils.live.RoomInfoUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class AppUtils {


    public static void showKickOut(Context context) {
        AppToast.show("您的账号已在其他地方登录，您被迫下线。");
        // Login and children-mode state are cleared before the activities finish, so nothing
        // restarted afterwards sees the old session.
        AppPreference.logout();
        AppPreference.closeChildrenMode();
        ActivityCollector.finishAllActivity();
        // With a null context the logout still happens, but no MainActivity is started.
        if (context == null) return;
        context.startActivity(new Intent(context, MainActivity.class));
    }


    public static void toLive(Context context, String userId) {
        // A blank userId does nothing at all: no toast and no event.
        if (StringUtils.isNotBlank(userId))
            MLVBLiveRoom.sharedInstance(context).getRoomInfo(userId, new IMLVBLiveRoomListener.GetRoomInfoCallback() {
                @Override
                public void onSuccess(RoomInfo roomInfo) {
                    LiveModel liveModel = RoomInfoUtil.buildLiveModel(roomInfo);
                    Intent intent = new Intent(context, TCAudienceActivity.class);
                    intent.putExtra("liveModel", liveModel);
                    // The audience screen receives a one-item list and position 0, so this room is
                    // the only one it can show.
                    intent.putExtra("list_data", new ArrayList<>(Collections.singletonList(liveModel)));
                    intent.putExtra("txlive_info_position", 0);
                    context.startActivity(intent);
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    AppToast.show("主播已下播！");
                    // Any room lookup error is reported as the host having gone offline, and
                    // HomeFlushEvent(3) is posted.
                    EventBus.getDefault().post(new HomeFlushEvent(3));
                }
            });
    }
}
