/*
 * Holds the signed-in live account in one eager singleton: login fills the id, token, name, avatar
 * and sex from the /live/login answer, can also log MLVBLiveRoom in with that answer's
 * roomservice_sign, and only then reports success. uploadUserInfo merges a new profile into those
 * fields, pushes it to the live room and posts it to /live/upload_user_info with the stored id and
 * token, so it relies on an earlier login to have filled them. register only posts the id and
 * password. Every request goes through TCHTTPMgr with a body built by json.
 */
package com.torrono.cyapp.model;

import cn.zendetor.lib.core.app.AppCore;

import com.torrono.cyapp.ui.live.liveroom.IMLVBLiveRoomListener;
import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.LoginInfo;
import com.torrono.cyapp.utils.live.TCHTTPMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live account (id = LiveUseridUtils.genId() + account id): register and log in at the live
 * account service (/live/*), then log the live-room component and IM in; keeps the profile that
 * room messages carry.
 */
public class TCUserMgr {
    /**
     * Made when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final TCUserMgr INSTANCE = new TCUserMgr();

    /**
     * These stay empty strings until a login succeeds, so the getters return "" before then.
     */
    private String mUserId = "";
    private String mToken = "";
    private String mNickName = "";
    private String mUserAvatar = "";
    /**
     * Sex has no getter; it is kept only so uploadUserInfo can send it again.
     */
    private int mSex;

    public static TCUserMgr getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getNickname() {
        return mNickName;
    }

    public String getHeadPic() {
        return mUserAvatar;
    }

    public void register(String userId, String password, TCHTTPMgr.Callback callback) {
        TCHTTPMgr.getInstance().request("/live/register", json("userid", userId, "password", password), callback);
    }

    /**
     * Logs the live account in; with loginRoom the live-room component and IM are logged in too
     * before the callback hears of success. The callback gets the service's answer.
     */
    public void login(final String userId, String password, final TCHTTPMgr.Callback callback, final boolean loginRoom) {
        // The stored fields change only on success; a failed request leaves the previous account
        // in place.
        TCHTTPMgr.getInstance().request("/live/login", json("userid", userId, "password", password), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(final JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                // The fields are set before the room login, so they already hold the new account
                // even if that login then fails.
                mUserId = userId;
                mToken = data.optString("token");
                mNickName = data.optString("nickname");
                mUserAvatar = data.optString("avatar");
                mSex = data.optInt("sex");
                // Without loginRoom, success is reported at once and the live-room component is
                // not touched.
                if (!loginRoom) {
                    callback.onSuccess(answer);
                    return;
                }
                // roomservice_sign carries the sdkAppID and userSig that the room login needs.
                JSONObject sign = data.optJSONObject("roomservice_sign");
                LoginInfo info = new LoginInfo();
                info.sdkAppID = sign.optInt("sdkAppID");
                info.userID = userId;
                info.userSig = sign.optString("userSig");
                info.token = mToken;
                info.userName = mNickName;
                info.userAvatar = mUserAvatar;
                // The room login's outcome decides the callback: its error code and text on
                // failure, or the original /live/login answer on success.
                MLVBLiveRoom.sharedInstance(AppCore.getApplicationContext()).login(info, new IMLVBLiveRoomListener.LoginCallback() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        callback.onFailure(errCode, errInfo);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess(answer);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /** Stores the profile at the live account service; a null value keeps the old one. */
    public void uploadUserInfo(String nickName, String avatar, Integer sex, TCHTTPMgr.Callback callback) {
        // A null keeps the current value, so uploadUserInfo(null, url, null, cb) changes only the
        // avatar but still sends the name and sex again.
        mNickName = nickName == null ? mNickName : nickName;
        mUserAvatar = avatar == null ? mUserAvatar : avatar;
        mSex = sex == null ? mSex : sex;
        // The local profile changes before the server request is made and is not put back if that
        // request fails.
        MLVBLiveRoom.sharedInstance(AppCore.getApplicationContext()).setSelfProfile(mNickName, mUserAvatar);
        TCHTTPMgr.getInstance().request("/live/upload_user_info",
                json("userid", mUserId, "token", mToken, "nickname", mNickName, "avatar", mUserAvatar, "sex", mSex), callback);
    }

    /**
     * Fields alternate key and value, with String keys and an even count: json("a", 1, "b", "x")
     * gives {"a":1,"b":"x"}. JSONObject.put declares JSONException, which is rethrown unchecked so
     * callers need no try.
     */
    private static JSONObject json(Object... fields) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
