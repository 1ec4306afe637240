/*
 * Wraps the app's video, live-streaming, shop-window, comment, music and complaint endpoints as
 * static calls on RestClient. Each method builds one request from a path plus query params or a
 * request body, attaches the caller's callbacks, and sends it as a GET or POST. The class holds no
 * fields, so calls share no state and need no order. Results reach the caller only through the
 * ISuccess and IError callbacks passed in. Some methods take no IError, or no callbacks at all, so
 * a failed request there is never reported back.
 */
package com.torrono.cyapp.net;

import cn.zendetor.lib.core.net.RestClient;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.entity.UserInfo;

import com.torrono.cyapp.commons.AppUrl;
import com.torrono.cyapp.dto.CommentDto;
import com.torrono.cyapp.dto.CreateRoomDto;
import com.torrono.cyapp.dto.LiveRoomDto;
import com.torrono.cyapp.dto.UploadVideoDto;
import com.torrono.cyapp.model.AuthModel;
import com.torrono.cyapp.model.CreateRoomModel;
import com.torrono.cyapp.model.FollowListModel;
import com.torrono.cyapp.model.GoodListModel;
import com.torrono.cyapp.model.GoodType;
import com.torrono.cyapp.model.LiveModel;
import com.torrono.cyapp.model.MusicListModel;
import com.torrono.cyapp.model.ReportCategory;
import com.torrono.cyapp.model.ReportModel;
import com.torrono.cyapp.model.RequestBackModel;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.model.VideoListModel;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.video.CommentBeanList;
import com.torrono.cyapp.model.video.LiveRoomVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoConn {

    /**
     * The page number goes as a query param on a GET, and the success callback receives the page
     * parsed as a VideoListModel.
     */
    public static void getHotVideos(int pageNo, ISuccess<VideoListModel> success, IError error) {
        RestClient.builder().params("pageNo", pageNo).url("/aguoyu/video/hotVideos").success(success).error(error).build().get();
    }

    public static void followVideos(int pageNo, ISuccess<FollowListModel> success, IError error){
        RestClient.builder().params("pageNo", pageNo).url("/aguoyu/video/followVideos").success(success).error(error).build().get();
    }

    /**
     * The DTO is sent as the POST body rather than as query params, unlike the paged feeds above.
     */
    public static void saveVideo(UploadVideoDto dto, ISuccess<RequestBackModel> success, IError error) {
        RestClient.builder().url("/aguoyu/user/saveVideo").requestBody(dto).success(success).error(error).build().post();
    }

    /**
     * One boolean picks the path, and the same DTO body goes to either one: true posts to
     * forwardVideo, false to updateVideo.
     */
    public static void updateOrForwarVideo(boolean isForward, UploadVideoDto dto, ISuccess<RequestBackModel> success, IError error){
        String url = isForward ? "/aguoyu/user/forwardVideo" : "/aguoyu/user/updateVideo";
        RestClient.builder().url(url).requestBody(dto).success(success).error(error).build().post();
    }

    /**
     * Builds the POST body from a map, so the field names sent come from the map keys, not the
     * parameter names; live_expire, for example, is sent as txTime.
     */
    public static void getLiveAddress(String key, String streamName, int live_expire, ISuccess<RestResult<String>> success, IError error){
        Map<String, Object> param = new HashMap<>();

        param.put("key", key);
        param.put("streamName",streamName);
        param.put("txTime", live_expire);
        RestClient.builder().requestBody(param).url("/aguoyu/tencent/live/getLiveAddress")
                .success(success).error(error).build().post();

    }

    /**
     * The parameters are mapped to the body keys expireSeconds, fileId and key, and the signature
     * comes back as the String data of a RestResult.
     */
    public static void getSuperPlayerSignature(int expire_seconds, String file_id, String file_key,  ISuccess<RestResult<String>> success, IError error){
        Map<String, Object> param = new HashMap<>();

        param.put("expireSeconds",expire_seconds);
        param.put("fileId", file_id);
        param.put("key", file_key);
        RestClient.builder().requestBody(param).url("/aguoyu/tencent/vod/getSuperPlayerSignature")
                .success(success).error(error).build().post();
    }

    /**
     * Sends a POST with neither a body nor params; the signature string arrives inside a
     * RestResult.
     */
    public static void getUploadSignature(ISuccess<RestResult<String>> success, IError error){
        RestClient.builder().url("/aguoyu/tencent/vod/getUploadSignature").success(success).error(error).build().post();
    }

    public static void getRoomList(int pageNo, ISuccess<List<LiveModel>> success, IError error){
        RestClient.builder().params("pageNo", pageNo).url("/aguoyu/italk/getRoomList").success(success).error(error).build().get();
    }

    public static void createRoom2(CreateRoomDto dto, ISuccess<CreateRoomModel> success, IError error){
        RestClient.builder().url("/aguoyu/italk/createRoom2").requestBody(dto).success(success).error(error).build().post();
    }

    /**
     * Name and ID card number go in the POST body under name and idCardNumber; checkUserAuth below
     * posts nothing and receives the same AuthModel type.
     */
    public static void verifyUser(String name, String idCard, ISuccess<AuthModel> success, IError error){
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("idCardNumber", idCard);
        RestClient.builder().requestBody(map).url("/aguoyu/italk/verifyUser").success(success).error(error).build().post();
    }

    public static void checkUserAuth(ISuccess<AuthModel> success, IError error){
        RestClient.builder().url("/aguoyu/italk/checkUserAuth").success(success).error(error).build().post();
    }

    /**
     * Unlike most paths here, this one and the one in getGoodsList4Lrj come from AppUrl constants.
     */
    public static void getGoodsType(ISuccess<List<GoodType>> success,IError error){
        RestClient.builder().url(AppUrl.GET_GOODS_TYPE).success(success).error(error).build().get();
    }

    /**
     * Chained params calls add pageNo, keyword and goodsType as three query params on one GET.
     */
    public static void getGoodsList4Lrj(int pageNo, String keyword, String goodsType,ISuccess<GoodListModel> success,IError error){
        RestClient.builder().params("pageNo",pageNo).params("keyword",keyword).params("goodsType",goodsType).url(AppUrl.GET_GOODSLIST4LRJ).success(success).error(error).build().get();

    }

    /**
     * All IDs travel as one string param on a POST, and the success callback gets a list of
     * integers back.
     */
    public static void checkGoodsInShopWindow(String goodsIds,ISuccess<List<Integer>> success,IError error){
        RestClient.builder().params("goodsIds",goodsIds).url("/aguoyu/goods/checkGoodsInShopWindow").success(success).error(error).build().post();
    }

    public static void getShopWidnowGoodsList(int pageNo,String keyword,ISuccess<GoodListModel> success,IError error){
        RestClient.builder().params("pageNo",pageNo).params("keyword",keyword).url("/aguoyu/goods/getShopWindowGoodsList").success(success).error(error).build().get();
    }

    /**
     * The int id is sent under the param name goodsId.
     */
    public static void deleteShopWidnowGoods(int id,ISuccess<RequestBackModel> success,IError error){
        RestClient.builder().params("goodsId",id).url("/aguoyu/goods/deleteShopWindowGoods").success(success).error(error).build().post();
    }

    public static void addShopWidnowGoods(ShowGood good,ISuccess<RequestBackModel> success,IError error){
        RestClient.builder().requestBody(good).url("/aguoyu/goods/addShopWindowGoods").success(success).error(error).build().post();
    }

    /**
     * Both goodsId and checkFlag go as params on a POST, not as a body.
     */
    public static void updateShopWidnowCheckFlag(int goodsId,String checkFlag,ISuccess<RequestBackModel> success,IError error){
        RestClient.builder().params("goodsId",goodsId).params("checkFlag",checkFlag).url("/aguoyu/goods/updateShopWindowCheckFlag").success(success).error(error).build().post();
    }

    public static void getAnchorRoomGoodsList(long userId,ISuccess<List<ShowGood>> success,IError error){
        RestClient.builder().params("userId",userId).url("/aguoyu/goods/getAnchorRoomGoodsList").success(success).error(error).build().get();
    }

    /**
     * No error callback is attached here or in the comment calls below, so on failure the caller
     * hears nothing.
     */
    public static void getVideoDetail(long id, ISuccess<VideoModel> success) {
        RestClient.builder().url("/aguoyu/video/getVideoDetail").params("id", id).success(success).build().get();
    }

    public static void goodVideo(long id, ISuccess<ResultStatus> success) {
        RestClient.builder().url("/aguoyu/video/goodVideo").params("id", id).success(success).build().get();
    }

    /**
     * Builds the params in a map so that commentId can be left out: videoId 7, commentId 0 and
     * pageNo 1 send only videoId=7 and pageNo=1, while commentId 12 adds commentId=12.
     */
    public static void commentList(long videoId, long commentId, int pageNo, ISuccess<CommentBeanList> success) {
        Map<String, Object> param = new HashMap<>();
        param.put("videoId", videoId);
        // Zero or negative values count as no comment id.
        if (commentId > 0) {
            param.put("commentId", commentId);
        }
        param.put("pageNo", pageNo);
        RestClient.builder().url("/aguoyu/video/commentList").params(param).success(success).build().get();
    }

    /**
     * The comment DTO is posted as the body, and success receives a raw RestResult.
     */
    public static void saveComment(CommentDto dto, ISuccess<RestResult> success) {
        RestClient.builder().url("/aguoyu/video/saveComment").requestBody(dto).success(success).build().post();
    }

    /**
     * The comment id is sent under the param name id.
     */
    public static void goodComment(long commentId, ISuccess<RestResult> success) {
        RestClient.builder().url("/aguoyu/video/goodComment").params("id", commentId).success(success).build().get();
    }

    /**
     * Picks the path from type: 0 selects searchBgms and any other value selects selectMyBgmList;
     * both get the same pageNo and keywords params.
     */
    public static void getMusicList(int pageNo,String keyWords,int type,ISuccess<MusicListModel> success,IError error){
        String url="";
        if(type==0){
            url="/aguoyu/video/searchBgms";
        }else{
            url="/aguoyu/video/selectMyBgmList";
        }
        RestClient.builder().params("pageNo",pageNo).params("keywords",keyWords).url(url).success(success).error(error).build().get();
    }

    /**
     * Sends the same GET as getMusicList with type 0; only pageNo and keywords are put on the
     * request.
     */
    public static void searchBgms(int pageNo,String keyWords,String class_id,ISuccess<MusicListModel> success,IError error){
        RestClient.builder().params("pageNo",pageNo).params("keywords",keyWords).url("/aguoyu/video/searchBgms").success(success).error(error).build().get();
    }

    public static void selectMyBgmList(int pageNo,String keyWords,ISuccess<MusicListModel> success,IError error){
        RestClient.builder().params("pageNo",pageNo).params("keywords",keyWords).url("/aguoyu/video/selectMyBgmList").success(success).error(error).build().get();
    }

    /**
     * Sends the music id as the id param on a GET.
     */
    public static void bgmCollect(int id,ISuccess<RequestBackModel> success,IError error){
        RestClient.builder().params("id",id).url("/aguoyu/video/bgmCollect").success(success).error(error).build().get();
    }

    public static void searchVideo(int pageNo,String keyWords,ISuccess<VideoListModel> success,IError error){
        RestClient.builder().params("pageNo",pageNo).params("keywords",keyWords).url("/aguoyu/video/searchVideos").success(success).error(error).build().get();
    }

    /**
     * Deletion goes through a GET with the id param, and only a success callback is taken.
     */
    public static void delVideo(long id,ISuccess<String> success){
        RestClient.builder().params("id",id).url("/aguoyu/video/deleteVideo").success(success).build().get();
    }

    /**
     * hideVideo and showVideo post the same videoId param and differ only in path.
     */
    public static void hideVideo(long videoId,ISuccess<String> success){
        RestClient.builder().params("videoId",videoId).url("/aguoyu/user/hideMyVideo").success(success).build().post();
    }

    public static void showVideo(long videoId,ISuccess<String> success){
        RestClient.builder().params("videoId",videoId).url("/aguoyu/user/showMyVideo").success(success).build().post();
    }

    /**
     * No callbacks are attached, so the caller learns nothing of the outcome; the same holds for
     * delLiveRoom.
     */
    public static void saveLiveRoom(LiveRoomDto liveRoom){
        RestClient.builder().url("/aguoyu/txLive/saveLiveInfo").requestBody(liveRoom).build().post();
    }

    public static void delLiveRoom(String roomId){
        RestClient.builder().url("/aguoyu/txLive/delLiveInfo").params("roomId", roomId).build().get();
    }

    public static void listLiveRoom(List<String> roomIds, ISuccess<List<LiveRoomVo>> success, IError error){
        // A null or empty list sends no request at all, and neither callback is called.
        if(roomIds != null &&!roomIds.isEmpty()){
            // Joins the IDs with commas: a comma follows each ID and the last one is then cut, so
            // ["a","b"] becomes "a,b," and then "a,b".
            String ids = "";
            for(String id : roomIds){
                ids += id + ",";
            }
            // The list is non-empty here, so ids ends with a comma and removing one character
            // always leaves a valid end index.
            ids = ids.substring(0, ids.length() - 1);
            RestClient.builder().url("/aguoyu/txLive/getLiveInfoList").params("roomIds", ids).success(success).error(error).build().get();
        }
    }

    /**
     * isAgent is passed through unchanged as a string param on the GET.
     */
    public static void followLiveUsers(String isAgent, ISuccess<List<UserInfo>> success){
        RestClient.builder().url("/aguoyu/video/followLiveUsers").params("isAgent", isAgent).success(success).build().get();
    }

    public static void videoReportCategory(ISuccess<List<ReportCategory>> success){
        RestClient.builder().url("/aguoyu/complaint/getCategoryList").success(success).build().get();
    }

    /**
     * videoReport must be non-null, since getType is read before any request is built.
     */
    public static void videoReport(ReportModel videoReport, ISuccess success){
        String url = "";
        // Type 1 posts to submitUserComplaint and any other type posts to submitUserComplaintLive;
        // both send the whole model as the body.
        if(videoReport.getType() == 1){
            url = "/aguoyu/complaint/submitUserComplaint";
        } else {
            url = "/aguoyu/complaint/submitUserComplaintLive";
        }
        RestClient.builder().url(url).requestBody(videoReport).success(success).build().post();
    }

    /**
     * userId is sent as the param uid, next to pageNo.
     */
    public static void listForwardVideo(int pageNo, long userId, ISuccess<VideoListModel> success, IError error){
        RestClient.builder().url("/aguoyu/user/listForwardVideo").params("pageNo", pageNo).params("uid", userId).success(success).error(error).build().get();
    }
}
