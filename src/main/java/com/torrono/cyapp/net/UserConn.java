/*
 * Static wrappers that each build one RestClient request for an account, profile, follow-list,
 * notice or settings endpoint, mostly passing the caller's success and error callbacks straight
 * through. A few methods do more than forward: configGet stores the returned base URLs in AppCore
 * configuration before calling back, and the userCenter calls store the returned token in
 * AppPreference. The Activity-based getUserInfo chains userCenter, then configGet and txLogin,
 * which registers and then logs in to TCUserMgr using the user saved in AppPreference. txLogin
 * therefore does nothing until a user has been stored with setUser, and paged methods pass pageNo
 * through for the server to interpret.
 */
package com.torrono.cyapp.net;

import android.app.Activity;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.net.RestClient;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.dto.BindWxPhoneDto;
import com.torrono.cyapp.dto.FeedbackDto;
import com.torrono.cyapp.dto.LoginDto;
import com.torrono.cyapp.dto.UserDto;
import com.torrono.cyapp.model.Announcement;
import com.torrono.cyapp.model.CommentNotice;
import com.torrono.cyapp.model.ConfigModel;
import com.torrono.cyapp.model.GoodNotice;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.TCUserMgr;
import com.torrono.cyapp.model.VersionModel;
import com.torrono.cyapp.model.event.ToMainEvent;
import com.torrono.cyapp.model.user.UserInfoList;
import com.torrono.cyapp.utils.LiveUseridUtils;
import com.torrono.cyapp.utils.live.TCHTTPMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserConn {
    /**
     * Loads server configuration only when AppPreference reports a logged-in user; otherwise it
     * returns at once and neither callback ever runs.
     */
    public static void configGet(ISuccess<ConfigModel> success,IError error){
        if(!AppPreference.isLogin()){
            return;
        }
        RestClient.builder()
                .url("/aguoyu/config/get")
                .success(new ISuccess<ConfigModel>() {
                    @Override
                    public void onSuccess(ConfigModel result) {
                        // Each returned URL is stored under its configuration key before the
                        // caller's success runs, so code reading these keys inside that callback
                        // already sees the new values.
                        AppCore.setConfiguration(ConfigKeys.QINIU_BASE_URL, result.getLrjBaseUrl());
                        AppCore.setConfiguration("XIAOYIGATEURL", result.getXyyGateUrl());
                        AppCore.setConfiguration("XIAOYIIMGBASEURL", result.getXyyBaseUrl());
                        // success may be null; the Activity-based getUserInfo passes null for both
                        // callbacks only to refresh the stored URLs.
                        if(success!=null){
                            success.onSuccess(result);
                        }
                    }
                })
                .error(error)
                .build()
                .get();
    }

    /**
     * Posts the login DTO as the body; the untyped callbacks receive the reply, and nothing is
     * saved here, so any token must be stored by the caller.
     */
    public static void login(LoginDto loginDto,ISuccess success,IError error){
        RestClient.builder()
                .url("/aguoyu/user/login")
                .requestBody(loginDto)
                .success(success)
                .error(error)
                .build()
                .post();
    }


    /**
     * Identical to login apart from the login2 endpoint.
     */
    public static void loginPwd(LoginDto loginDto,ISuccess success,IError error){
        RestClient.builder()
                .url("/aguoyu/user/login2")
                .requestBody(loginDto)
                .success(success)
                .error(error)
                .build()
                .post();
    }

    /**
     * Saves the returned token and pushes nickname, avatar and sex to TCUserMgr before calling
     * back; unlike the Activity overload it does not save the UserInfo itself, and no error
     * callback is attached.
     */
    public static void getUserInfo(ISuccess<UserInfo> success){
        RestClient.builder()
                .url("/aguoyu/user/userCenter")
                .success(new ISuccess<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        AppPreference.setToken(result.getToken());
                        TCUserMgr.getInstance().uploadUserInfo(result.getNickName(),result.getHeadPic(),result.getSex(),null);
                        // success may be null; the token save and the upload still happen.
                        if(success!=null)
                            success.onSuccess(result);
                    }
                })
                .build()
                .get();
    }

    /**
     * Completes a login: saves token and user, refreshes config, then logs in to live services;
     * only when that live login succeeds does it post ToMainEvent with tabPosition and close the
     * activity.
     */
    public static void getUserInfo(final Activity activity,final int tabPosition){
        RestClient.builder()
                .url("/aguoyu/user/userCenter")
                .success(new ISuccess<UserInfo>() {
                    @Override
                    public void onSuccess(final UserInfo result) {
                        AppPreference.setToken(result.getToken());
                        // setUser must come before txLogin, because txLogin reads the user back
                        // from AppPreference and returns silently if none is stored.
                        AppPreference.setUser(result);
                        // Runs independently of the live login below; nothing waits for it.
                        UserConn.configGet(null,null);
                        UserConn.txLogin(new TCHTTPMgr.Callback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // The double braces create an anonymous ToMainEvent subclass whose
                                // initializer sets the tab, e.g. getUserInfo(activity) posts
                                // position 0.
                                EventBus.getDefault().post(new ToMainEvent(){{setPosition(tabPosition);}});
                                // The check skips finish on an activity that is already closing,
                                // since this callback can arrive after the user has left the
                                // screen.
                                if(!activity.isFinishing()){
                                    activity.finish();
                                }
                                TCUserMgr.getInstance().uploadUserInfo(result.getNickName(),result.getHeadPic(),result.getSex(),null);
                            }

                            // Live login failure is ignored: no event is posted and the activity
                            // stays open.
                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });
                    }
                })
                .build()
                .get();
    }

    /**
     * Overload that opens tab 0 after login.
     */
    public static void getUserInfo(Activity activity){
        getUserInfo(activity,0);
    }

    /**
     * Returns without calling callback when no user is stored.
     */
    public static void txLogin(final TCHTTPMgr.Callback callback){
        final UserInfo user = AppPreference.getUser();
        if(user==null)
            return;
        // The live id is genId()'s prefix followed by the stored user id, e.g. prefix "p" and id
        // 42 give "p42".
        final String userId =  LiveUseridUtils.genId() + user.getId();
        // one specific account uses a fixed live password instead of its own
        final String pwd = user.getUsername().equals("13800000000")?"LIVE_PASSWORD_PLACEHOLDER":user.getLivePwd();
        // Login follows whether register succeeds or fails, so an id that is already registered
        // still gets logged in; only the login outcome reaches callback.
        TCUserMgr.getInstance().register(userId, pwd, new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                mLogin(userId,pwd,callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                mLogin(userId,pwd,callback);
            }
        });
    }
    /**
     * Public, so a caller that already has the id and password can log in without the register
     * step.
     */
    public static void mLogin(String userId,String pwd,final TCHTTPMgr.Callback callback){
        TCUserMgr.getInstance().login(userId, pwd, callback, true);
    }

    /**
     * Sends the unionid as a GET parameter; the reply goes unchanged to the callbacks and nothing
     * is stored here.
     */
    public static void loginByWx(String unionid,ISuccess success,IError error){
        RestClient.builder()
                .url("/aguoyu/user/loginByAppWeChat")
                .params("unionid",unionid)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * Posts the bind DTO as the body; nothing is stored locally on success.
     */
    public static void bindWxPhone(BindWxPhoneDto bindWxPhoneDto,ISuccess success,IError error){
        RestClient.builder()
                .url("/aguoyu/user/bindByAppWeChat")
                .requestBody(bindWxPhoneDto)
                .success(success)
                .error(error)
                .build()
                .post();
    }

    /**
     * Takes the callback before the unionid, unlike the login methods, and attaches no error
     * callback.
     */
    public static void updateUnionid(ISuccess<String> success,String unionid){
        RestClient.builder()
                .url("/aguoyu/user/updateByAppWeChat")
                .params("unionid",unionid)
                .success(success)
                .build()
                .get();
    }

    /**
     * Posts profile edits; the user kept in AppPreference is not updated here, so it stays stale
     * until refreshed, for example by getUserInfo.
     */
    public static void updatePersonal(UserDto userDto,ISuccess<RestResult> success){
        RestClient.builder().url("/aguoyu/user/saveProfile")
                .requestBody(userDto)
                .success(success)
                .build()
                .post();
    }

    /**
     * Shared pager for the video-list endpoint the caller names in url; a userId of 0 or less
     * leaves userId out, e.g. userId 0 and page 2 send only pageNo=2.
     */
    public static void listVideos(String url, long userId, int pageNo, ISuccess success, IError error){
        Map<String,Object> params = new HashMap<>();
        params.put("pageNo",pageNo);
        if(userId>0)
            params.put("userId",userId);
        // url must be non-null; the forward-video endpoint also gets the id as uid, even when
        // userId is 0 or less, since this check ignores the guard above.
        if(url.equals("/aguoyu/user/listForwardVideo")){
            params.put("uid",userId);
        }
        RestClient.builder()
                .url(url)
                .params(params)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * Fetches another user's profile by id; no error callback is attached.
     */
    public static void peopleCenter(long userId,ISuccess<UserInfo> success){
        RestClient.builder()
                .url("/aguoyu/user/peopleCenter")
                .params("userId",userId)
                .success(success)
                .build()
                .get();
    }

    /**
     * No error callback is attached; the outcome comes back to the caller as a ResultStatus.
     */
    public static void followUser(long followUid,ISuccess<ResultStatus> success){
        RestClient.builder()
                .url("/aguoyu/user/followUser")
                .params("followUid",followUid)
                .success(success)
                .build()
                .get();
    }

    public static void recommendUsers(ISuccess<List<UserInfo>> success,IError error){
        RestClient.builder()
                .url("/aguoyu/user/recommendUsers")
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * A positive userId switches to the path ending in 2 and sends that id, e.g. userId 7 requests
     * showFollowingList2 with userId=7; 0 or less requests the base path with only pageNo.
     */
    public static void showFollowingList(int pageNo,long userId,ISuccess<List<UserInfo>> success, IError error){
        String url = "/aguoyu/user/showFollowingList";
        Map<String,Object> params = new HashMap<>();
        params.put("pageNo",pageNo);
        if(userId>0) {
            params.put("userId", userId);
            url += "2";
        }
        RestClient.builder()
                .url(url)
                .params(params)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * Mirrors showFollowingList: a positive userId appends 2 to the path and adds userId,
     * otherwise only pageNo is sent.
     */
    public static void showFollowerList(int pageNo,long userId,ISuccess<List<UserInfo>> success, IError error){
        String url = "/aguoyu/user/showFollowerList";
        Map<String,Object> params = new HashMap<>();
        params.put("pageNo",pageNo);
        if(userId>0) {
            params.put("userId", userId);
            url += "2";
        }
        RestClient.builder()
                .url(url)
                .params(params)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * Sends the entered code as smsCode; the verdict comes back in RestResult for the caller to
     * inspect.
     */
    public static void checkSmsCode(String checkSmsCode,ISuccess<RestResult> success){
        RestClient.builder()
                .url("/aguoyu/user/checkSmsCode")
                .params("smsCode",checkSmsCode)
                .success(success)
                .build()
                .get();
    }

    /**
     * Paged user search by keywords, with results returned as a UserInfoList.
     */
    public static  void searUser(int pageNo,String keywords,ISuccess<UserInfoList> success,IError error){
        RestClient.builder()
                .url("/aguoyu/user/searchUsers")
                .params("keywords",keywords)
                .params("pageNo",pageNo)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    public static void insertFeedback(FeedbackDto feedback,ISuccess success){
        RestClient.builder()
                .url("/aguoyu/user/insertFeedback")
                .requestBody(feedback)
                .success(success)
                .build()
                .post();
    }

    /**
     * Sends the constant 8 as version, whatever build is installed.
     */
    public static void versionCheck(ISuccess<VersionModel> success){
        RestClient.builder()
                .url("/aguoyu/version/getAndroidUpgrade")
                .params("version", 8)
                .success(success)
                .build()
                .get();
    }

    /**
     * Sends lrj_no through params on a POST, where the flag setters below put their values in a
     * request body.
     */
    public static void updateLrjNo(String lrjNo,ISuccess<RestResult<String>> success){
        RestClient.builder()
                .url("/aguoyu/user/updateLrjNo")
                .params("lrj_no",lrjNo)

                .success(success)
                .build()
                .post();
    }

    /**
     * POST with neither parameters nor body.
     */
    public static void shareSuccess(ISuccess success){
        RestClient.builder()
                .url("/aguoyu/video/shareSuccess")

                .success(success)
                .build()
                .post();
    }

    /**
     * Paged GET whose untyped callback receives the reply for the caller to parse.
     */
    public static void scoreDetail(int pageNo,ISuccess success){
        RestClient.builder()
                .url("/aguoyu/user/getMyIntegralList")
                .params("pageNo",pageNo)
                .success(success)
                .build()
                .get();
    }

    /**
     * flag travels in the request body map, not as a query parameter.
     */
    public static void priMsgFlag(int flag,ISuccess<RestResult> success){
        Map<String,Object> params = new HashMap<>();
        params.put("flag",flag);
        RestClient.builder()
                .url("/aguoyu/user/updatePrivMsgFlag")
                .requestBody(params)
                .success(success)
                .build()
                .post();
    }

    /**
     * Same shape as priMsgFlag, against the comment-flag endpoint.
     */
    public static void commentFlag(int flag,ISuccess<RestResult> success){
        Map<String,Object> params = new HashMap<>();
        params.put("flag",flag);
        RestClient.builder()
                .url("/aguoyu/user/updateCommentFlag")
                .requestBody(params)
                .success(success)
                .build()
                .post();
    }

    /**
     * Sends the token with platform fixed at 1; no callbacks are attached, so the caller never
     * learns whether it succeeded.
     */
    public static void registerXgToken(String xgToken){
        Map<String,Object> params = new HashMap<>();
        params.put("platform",1);
        params.put("xgToken",xgToken);
        RestClient.builder()
                .url("/aguoyu/user/updateXgSetting")
                .requestBody(params)
                .build()
                .post();
    }

    /**
     * Paged fans list of the current user; only pageNo is sent.
     */
    public static void fansList(int pageNo,ISuccess<List<UserInfo>> success, IError error){
        Map<String,Object> params = new HashMap<>();
        params.put("pageNo",pageNo);
        RestClient.builder()
                .url("/aguoyu/user/getFansList")
                .params(params)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * Paged list of GoodNotice items; only pageNo is sent.
     */
    public static void getGoodList(int pageNo, ISuccess<List<GoodNotice>> success, IError error){
        Map<String,Object> params = new HashMap<>();
        params.put("pageNo",pageNo);
        RestClient.builder()
                .url("/aguoyu/user/getGoodList")
                .params(params)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * Paged list of CommentNotice items; only pageNo is sent.
     */
    public static void getCommentList(int pageNo,ISuccess<List<CommentNotice>> success, IError error){
        Map<String,Object> params = new HashMap<>();
        params.put("pageNo",pageNo);
        RestClient.builder()
                .url("/aguoyu/user/getCommentList")
                .params(params)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * Paged list of Announcement items; only pageNo is sent.
     */
    public static void getAnnouncementList(int pageNo,ISuccess<List<Announcement>> success, IError error){
        Map<String,Object> params = new HashMap<>();
        params.put("pageNo",pageNo);
        RestClient.builder()
                .url("/aguoyu/user/getAnnouncementList")
                .params(params)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * Posts announcementId in the body with no callbacks, so the caller never learns whether the
     * server recorded it.
     */
    public static void addReadAnnouncement(int announcementId){
        Map<String,Object> params = new HashMap<>();
        params.put("announcementId",announcementId);
        RestClient.builder()
                .url("/aguoyu/user/addReadAnnouncement")
                .requestBody(params)
                .build()
                .post();
    }


}
