package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Stand-in for the server's video, comment, search and goods paths: the feeds (hot, follow, the
 * followed users who are live), a video's detail, likes, comments and replies, search of videos and
 * users, a user's works / likes / forwards, deleting, hiding and showing one's own videos, the share
 * page, and the goods catalogue with each user's shop window. Data: "videos", "videoLikes",
 * "comments", "commentLikes" (seed-video.json), "goodsTypes", "goods", "shopWindow"
 * (seed-goods.json). Pages count from 1 (a page below 1 is the first), 20 rows a page.
 */
class VideoApi {
    static final int PAGE_SIZE = 20;
    /** Where the app finds the catalogue's pictures: the config's image base (xyyBaseUrl) + goodsImageUrl. */
    static final String GOODS_IMAGE_BASE = "/files";

    static void register(AppServer server) {
        // Feeds.
        server.route("/aguoyu/video/hotVideos", false, request -> {
            List<JsonObject> videos = videos(server, v -> isPublic(v) && !v.has("forwardVideoId"));
            videos.sort(Comparator.comparingInt((JsonObject v) -> -v.get("goodCount").getAsInt())
                    .thenComparingLong(v -> -v.get("id").getAsLong()));
            return videoList(server, request, page(videos, request));
        });
        server.route("/aguoyu/video/followVideos", true, request -> {
            List<JsonObject> followed = new ArrayList<>();
            for (JsonElement row : server.table("follows")) {
                JsonObject follow = row.getAsJsonObject();
                JsonObject user = follow.get("uid").equals(request.user.get("id")) ? server.find("users", "id", follow.get("followUid")) : null;
                if (user != null) {
                    followed.add(user);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject user : page(followed, request)) {
                List<JsonObject> works = videos(server, v -> isPublic(v) && !v.has("forwardVideoId") && v.get("uid").equals(user.get("id")));
                works.sort(Comparator.comparingLong(v -> -v.get("id").getAsLong()));
                JsonArray videoList = new JsonArray();
                for (JsonObject video : works) {
                    videoList.add(videoOut(server, video, request.user));
                }
                JsonObject item = new JsonObject();
                item.add("id", user.get("id"));
                item.addProperty("headPic", text(user, "headPic"));
                item.addProperty("nickName", text(user, "nickName"));
                item.addProperty("videoCount", works.size());
                item.addProperty("fansCount", fansCount(server, user));
                item.add("videoList", videoList);
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("followUserList", list);
            return answer;
        });
        // Followed users with a live room (users[].roomId, kept by the live-room service). A room the
        // anchor hid from agents (agentShow 2) is listed only for isAgent "2", as the app shows it.
        server.route("/aguoyu/video/followLiveUsers", true, request -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : server.table("follows")) {
                JsonObject follow = row.getAsJsonObject();
                JsonObject user = follow.get("uid").equals(request.user.get("id")) ? server.find("users", "id", follow.get("followUid")) : null;
                if (user == null || text(user, "roomId").isEmpty()
                        || (user.has("agentShow") && user.get("agentShow").getAsInt() == 2 && !"2".equals(request.param("isAgent")))) {
                    continue;
                }
                list.add(userOut(server, user, request.user));
            }
            return list;
        });

        // One video, likes, comments.
        server.route("/aguoyu/video/getVideoDetail", false, request -> videoOut(server, video(server, request.longParam("id")), request.user));
        server.route("/aguoyu/video/goodVideo", true, request -> {
            JsonObject video = video(server, request.longParam("id"));
            JsonObject like = likeOf(server, "videoLikes", "videoId", request.user, video);
            boolean liked = toggle(server, "videoLikes", "videoId", like, request.user, video);
            return status(liked ? 1 : 0);
        });
        server.route("/aguoyu/video/commentList", false, request -> {
            long videoId = request.longParam("videoId");
            long commentId = request.longParam("commentId");
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement row : server.table("comments")) {
                JsonObject comment = row.getAsJsonObject();
                if (comment.get("videoId").getAsLong() == videoId
                        && (commentId > 0 ? comment.get("topParentId").getAsLong() == commentId : comment.get("parentId").getAsLong() == 0)) {
                    comments.add(comment);
                }
            }
            // Comments newest first; the replies of one comment in the order they were written.
            comments.sort(Comparator.comparingLong(c -> (commentId > 0 ? 1 : -1) * c.get("id").getAsLong()));
            JsonArray list = new JsonArray();
            for (JsonObject comment : page(comments, request)) {
                list.add(commentOut(server, comment, request.user));
            }
            JsonObject answer = new JsonObject();
            answer.add("commentList", list);
            return answer;
        });
        server.route("/aguoyu/video/saveComment", true, request -> {
            String text = text(request.body, "comment").trim();
            if (text.isEmpty()) {
                throw new AppServer.ApiError(400, "评论内容不能为空");
            }
            JsonObject video = video(server, request.body.has("videoId") ? request.body.get("videoId").getAsLong() : 0);
            long parentId = request.body.has("parentId") && !request.body.get("parentId").isJsonNull() ? request.body.get("parentId").getAsLong() : 0;
            JsonObject parent = parentId > 0 ? server.find("comments", "id", parentId) : null;
            if (parentId > 0 && (parent == null || !parent.get("videoId").equals(video.get("id")))) {
                throw new AppServer.ApiError(404, "评论不存在");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", server.nextId("comments"));
            comment.add("uid", request.user.get("id"));
            comment.add("videoId", video.get("id"));
            comment.addProperty("comment", text);
            comment.addProperty("createTime", now());
            comment.addProperty("goodCount", 0);
            comment.addProperty("replyCount", 0);
            comment.addProperty("parentId", parentId);
            comment.addProperty("parentUid", parent == null ? 0 : parent.get("uid").getAsLong());
            long topParentId = parent == null ? 0 : (parent.get("topParentId").getAsLong() > 0 ? parent.get("topParentId").getAsLong() : parentId);
            comment.addProperty("topParentId", topParentId);
            server.table("comments").add(comment);
            // A reply counts on the comment it answers and on the comment that heads its thread.
            if (parent != null) {
                addTo(parent, "replyCount", 1);
                if (topParentId != parentId) {
                    addTo(server.find("comments", "id", topParentId), "replyCount", 1);
                }
            }
            addTo(video, "commentCount", 1);
            return null;
        });
        server.route("/aguoyu/video/goodComment", true, request -> {
            JsonObject comment = server.find("comments", "id", request.longParam("id"));
            if (comment == null) {
                throw new AppServer.ApiError(404, "评论不存在");
            }
            boolean liked = toggle(server, "commentLikes", "commentId", likeOf(server, "commentLikes", "commentId", request.user, comment), request.user, comment);
            return status(liked ? 1 : 0);
        });

        // Search.
        server.route("/aguoyu/video/searchVideos", false, request -> {
            String keywords = request.param("keywords") == null ? "" : request.param("keywords").trim();
            List<JsonObject> videos = videos(server, v -> isPublic(v) && !v.has("forwardVideoId")
                    && (text(v, "title").contains(keywords) || text(v, "desc").contains(keywords)));
            videos.sort(Comparator.comparingLong(v -> -v.get("id").getAsLong()));
            return videoList(server, request, page(videos, request));
        });
        server.route("/aguoyu/user/searchUsers", false, request -> {
            String keywords = request.param("keywords") == null ? "" : request.param("keywords").trim();
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement row : server.table("users")) {
                JsonObject user = row.getAsJsonObject();
                if (!keywords.isEmpty() && (text(user, "nickName").contains(keywords) || text(user, "id").equals(keywords))) {
                    users.add(user);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject user : page(users, request)) {
                list.add(userOut(server, user, request.user));
            }
            JsonObject answer = new JsonObject();
            answer.add("userList", list);
            return answer;
        });

        // One's own videos.
        server.route("/aguoyu/video/deleteVideo", true, request -> {
            JsonObject video = ownVideo(server, request, request.longParam("id"));
            server.table("videos").remove(video);
            removeWhere(server.table("videoLikes"), "videoId", video.get("id"));
            removeWhere(server.table("comments"), "videoId", video.get("id"));
            return null;
        });
        server.route("/aguoyu/user/hideMyVideo", true, request -> {
            JsonObject video = ownVideo(server, request, request.longParam("videoId"));
            if (video.get("status").getAsInt() != -1) {
                video.add("statusBeforeHidden", video.get("status"));
                video.addProperty("status", -1);
            }
            return null;
        });
        server.route("/aguoyu/user/showMyVideo", true, request -> {
            JsonObject video = ownVideo(server, request, request.longParam("videoId"));
            if (video.get("status").getAsInt() == -1) {
                video.addProperty("status", video.has("statusBeforeHidden") ? video.remove("statusBeforeHidden").getAsInt() : 2);
            }
            return null;
        });
        // The page a shared link opens: the video (or room) the link names, with its author.
        server.route("/aguoyu/video/shareVideo", false, request -> {
            JsonObject video = request.longParam("vid") > 0 ? server.find("videos", "id", request.longParam("vid")) : null;
            String title = video != null ? text(video, "title") : "直播间 " + html(request.param("id"));
            String videoUrl = video != null ? absolute(server, text(video, "videoUrl")) : html(request.param("v"));
            String cover = video != null ? absolute(server, text(video, "videoCoverUrl")) : html(request.param("c"));
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body>"
                    + "<h3>" + html(request.param("n")) + "</h3><p>" + html(title) + "</p>"
                    + "<video controls poster=\"" + html(cover) + "\" src=\"" + html(videoUrl) + "\"></video></body></html>";
            return new AppServer.Raw("text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        });

        // A user's works, likes and forwards: one's own (all states) or another's (public only).
        server.route("/aguoyu/user/listVideos", true, request -> {
            List<JsonObject> videos = videos(server, v -> !v.has("forwardVideoId") && v.get("uid").equals(request.user.get("id")));
            videos.sort(Comparator.comparingLong(v -> -v.get("id").getAsLong()));
            return videoList(server, request, page(videos, request));
        });
        server.route("/aguoyu/user/listPeopleVideos", false, request -> {
            long userId = request.longParam("userId");
            List<JsonObject> videos = videos(server, v -> isPublic(v) && !v.has("forwardVideoId") && v.get("uid").getAsLong() == userId);
            videos.sort(Comparator.comparingLong(v -> -v.get("id").getAsLong()));
            return videoList(server, request, page(videos, request));
        });
        server.route("/aguoyu/user/likeVideos", true, request -> likedBy(server, request, request.user.get("id").getAsLong()));
        server.route("/aguoyu/user/likePeopleVideos", false, request -> likedBy(server, request, request.longParam("userId")));
        server.route("/aguoyu/user/listForwardVideo", false, request -> {
            long uid = request.longParam("uid") > 0 ? request.longParam("uid") : request.longParam("userId");
            if (uid <= 0 && request.user == null) {
                throw new AppServer.ApiError(401, "请先登录");
            }
            long owner = uid > 0 ? uid : request.user.get("id").getAsLong();
            boolean mine = request.user != null && request.user.get("id").getAsLong() == owner;
            List<JsonObject> videos = videos(server, v -> v.has("forwardVideoId") && v.get("uid").getAsLong() == owner && (mine || isPublic(v)));
            videos.sort(Comparator.comparingLong(v -> -v.get("id").getAsLong()));
            return videoList(server, request, page(videos, request));
        });

        // Pictures and files of the seed videos.
        server.route("/video/cover/*", false, request -> new AppServer.Raw("image/png", png(request.path)));
        server.route("/video/file/*", false, request -> new AppServer.Raw("video/mp4", ("placeholder video " + request.path).getBytes(StandardCharsets.UTF_8)));

        // Goods: the catalogue, its types, and each user's shop window.
        server.route("/aguoyu/goods/getGoodsType", false, request -> server.table("goodsTypes"));
        server.route("/aguoyu/goods/getGoodsList4Lrj", false, request -> {
            String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
            String type = request.param("goodsType");
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement row : server.table("goods")) {
                JsonObject good = row.getAsJsonObject();
                boolean anyType = type == null || type.isEmpty() || "0".equals(type) || "null".equals(type);
                if ((anyType || type.equals(text(good, "goodsType"))) && text(good, "goodsName").contains(keyword)) {
                    goods.add(good);
                }
            }
            return goodsPage(server, goods, request, false);
        });
        // A catalogue picture, one exact path per good (exact paths come before the file store's).
        for (JsonElement row : server.table("goods")) {
            String path = GOODS_IMAGE_BASE + text(row.getAsJsonObject(), "goodsImageUrl");
            server.route(path, false, request -> new AppServer.Raw("image/png", png(path)));
        }
        server.route("/aguoyu/goods/checkGoodsInShopWindow", true, request -> {
            JsonArray inWindow = new JsonArray();
            for (String id : (request.param("goodsIds") == null ? "" : request.param("goodsIds")).split(",")) {
                if (!id.trim().isEmpty() && windowGood(server, request.user, Integer.parseInt(id.trim())) != null) {
                    inWindow.add(Integer.parseInt(id.trim()));
                }
            }
            return inWindow;
        });
        server.route("/aguoyu/goods/getShopWindowGoodsList", true, request -> {
            String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement row : server.table("shopWindow")) {
                JsonObject good = row.getAsJsonObject();
                if (good.get("uid").equals(request.user.get("id")) && text(good, "goodsName").contains(keyword)) {
                    goods.add(good);
                }
            }
            return goodsPage(server, goods, request, true);
        });
        server.route("/aguoyu/goods/addShopWindowGoods", true, request -> {
            JsonObject body = request.body;
            int goodsId = body.has("goodsId") && body.get("goodsId").getAsInt() > 0 ? body.get("goodsId").getAsInt()
                    : body.has("id") ? body.get("id").getAsInt() : 0;
            JsonObject good = server.find("goods", "id", goodsId);
            if (good == null) {
                return status(0);
            }
            if (windowGood(server, request.user, goodsId) != null) {
                return status(-1);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", server.nextId("shopWindow"));
            row.add("uid", request.user.get("id"));
            row.addProperty("goodsId", goodsId);
            for (String field : new String[]{"goodsName", "goodsSpecifications", "retailPrice"}) {
                row.addProperty(field, text(good, field));
            }
            String image = text(body, "goodsImageUrl");
            row.addProperty("goodsImageUrl", image.startsWith("http") ? image : server.host() + GOODS_IMAGE_BASE + text(good, "goodsImageUrl"));
            row.addProperty("checkFlag", "0");
            row.addProperty("isRecommend", 0);
            server.table("shopWindow").add(row);
            return status(1);
        });
        server.route("/aguoyu/goods/deleteShopWindowGoods", true, request -> {
            JsonObject good = windowGood(server, request.user, (int) request.longParam("goodsId"));
            if (good == null) {
                return status(0);
            }
            server.table("shopWindow").remove(good);
            return status(1);
        });
        server.route("/aguoyu/goods/updateShopWindowCheckFlag", true, request -> {
            JsonObject good = windowGood(server, request.user, (int) request.longParam("goodsId"));
            String flag = request.param("checkFlag");
            if (good == null || !("0".equals(flag) || "1".equals(flag))) {
                return status(0);
            }
            good.addProperty("checkFlag", flag);
            return status(1);
        });
        // The goods an anchor took into the live room: the window goods checked for it.
        server.route("/aguoyu/goods/getAnchorRoomGoodsList", false, request -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : server.table("shopWindow")) {
                JsonObject good = row.getAsJsonObject();
                if (good.get("uid").getAsLong() == request.longParam("userId") && "1".equals(text(good, "checkFlag"))) {
                    list.add(windowOut(server, good));
                }
            }
            return list;
        });
    }

    private interface Filter {
        boolean keep(JsonObject video);
    }

    private static List<JsonObject> videos(AppServer server, Filter filter) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement row : server.table("videos")) {
            if (filter.keep(row.getAsJsonObject())) {
                videos.add(row.getAsJsonObject());
            }
        }
        return videos;
    }

    private static boolean isPublic(JsonObject video) {
        return video.get("status").getAsInt() == 2;
    }

    private static JsonObject video(AppServer server, long id) throws AppServer.ApiError {
        JsonObject video = server.find("videos", "id", id);
        if (video == null) {
            throw new AppServer.ApiError(404, "视频不存在");
        }
        return video;
    }

    private static JsonObject ownVideo(AppServer server, AppServer.Request request, long id) throws AppServer.ApiError {
        JsonObject video = video(server, id);
        if (!video.get("uid").equals(request.user.get("id"))) {
            throw new AppServer.ApiError(403, "只能操作自己的作品");
        }
        return video;
    }

    private static Object likedBy(AppServer server, AppServer.Request request, long uid) {
        List<JsonObject> likes = new ArrayList<>();
        for (JsonElement row : server.table("videoLikes")) {
            if (row.getAsJsonObject().get("uid").getAsLong() == uid) {
                likes.add(row.getAsJsonObject());
            }
        }
        // Latest like first.
        likes.sort(Comparator.comparingLong(l -> -l.get("id").getAsLong()));
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject like : likes) {
            JsonObject video = server.find("videos", "id", like.get("videoId"));
            if (video != null && isPublic(video)) {
                videos.add(video);
            }
        }
        return videoList(server, request, page(videos, request));
    }

    private static <T> List<T> page(List<T> rows, AppServer.Request request) {
        int pageNo = Math.max(1, (int) request.longParam("pageNo"));
        int from = Math.min(rows.size(), (pageNo - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static JsonObject videoList(AppServer server, AppServer.Request request, List<JsonObject> videos) {
        JsonArray list = new JsonArray();
        for (JsonObject video : videos) {
            list.add(videoOut(server, video, request.user));
        }
        JsonObject answer = new JsonObject();
        answer.add("videoList", list);
        return answer;
    }

    /** A video as the app reads it (VideoModel): with its author, the viewer's like and follow, and its goods. */
    private static JsonObject videoOut(AppServer server, JsonObject video, JsonObject viewer) {
        JsonObject out = video.deepCopy();
        out.remove("statusBeforeHidden");
        JsonObject author = server.find("users", "id", video.get("uid"));
        if (author != null) {
            out.addProperty("nickName", text(author, "nickName"));
            out.addProperty("headPic", text(author, "headPic"));
            out.addProperty("roomId", text(author, "roomId"));
            out.addProperty("agentShow", author.has("agentShow") ? author.get("agentShow").getAsInt() : 1);
        }
        JsonObject like = viewer == null ? null : likeOf(server, "videoLikes", "videoId", viewer, video);
        out.addProperty("vid", like == null ? 0 : like.get("id").getAsLong());
        out.addProperty("fid", viewer != null && author != null && UserApi.isFollowing(server, viewer, author) ? 1 : 0);
        for (String field : new String[]{"videoUrl", "videoCoverUrl", "firstFrameUrl"}) {
            out.addProperty(field, absolute(server, text(video, field)));
        }
        JsonArray goods = new JsonArray();
        for (String id : text(video, "goodsIds").split(",")) {
            JsonObject good = id.trim().isEmpty() ? null : server.find("goods", "id", id.trim());
            if (good != null) {
                JsonObject item = good.deepCopy();
                item.add("goodsId", good.get("id"));
                item.addProperty("goodsImageUrl", server.host() + GOODS_IMAGE_BASE + text(good, "goodsImageUrl"));
                goods.add(item);
            }
        }
        out.add("videoGoodsList", goods);
        return out;
    }

    private static JsonObject commentOut(AppServer server, JsonObject comment, JsonObject viewer) {
        JsonObject out = comment.deepCopy();
        JsonObject author = server.find("users", "id", comment.get("uid"));
        out.addProperty("nickName", author == null ? "" : text(author, "nickName"));
        out.addProperty("headPic", author == null ? "" : text(author, "headPic"));
        JsonObject parentAuthor = server.find("users", "id", comment.get("parentUid"));
        out.addProperty("parentNickName", parentAuthor == null ? "" : text(parentAuthor, "nickName"));
        JsonObject like = viewer == null ? null : likeOf(server, "commentLikes", "commentId", viewer, comment);
        out.addProperty("cid", like == null ? 0 : like.get("id").getAsLong());
        return out;
    }

    /** A user as the search and the live header read it (UserInfo), without secrets; fid = the viewer follows. */
    private static JsonObject userOut(AppServer server, JsonObject user, JsonObject viewer) {
        JsonObject out = user.deepCopy();
        out.remove("token");
        out.remove("livePwd");
        out.remove("username");
        out.addProperty("fid", viewer != null && UserApi.isFollowing(server, viewer, user) ? 1 : 0);
        out.addProperty("fansCount", fansCount(server, user));
        return out;
    }

    private static int fansCount(AppServer server, JsonObject user) {
        int fans = 0;
        for (JsonElement row : server.table("follows")) {
            if (row.getAsJsonObject().get("followUid").equals(user.get("id"))) {
                fans++;
            }
        }
        return fans;
    }

    private static JsonObject likeOf(AppServer server, String table, String field, JsonObject user, JsonObject target) {
        for (JsonElement row : server.table(table)) {
            JsonObject like = row.getAsJsonObject();
            if (like.get("uid").equals(user.get("id")) && like.get(field).equals(target.get("id"))) {
                return like;
            }
        }
        return null;
    }

    /** Likes or unlikes target (goodCount follows); true when it is now liked. */
    private static boolean toggle(AppServer server, String table, String field, JsonObject like, JsonObject user, JsonObject target) {
        if (like != null) {
            server.table(table).remove(like);
            addTo(target, "goodCount", -1);
            return false;
        }
        like = new JsonObject();
        like.addProperty("id", server.nextId(table));
        like.add("uid", user.get("id"));
        like.add(field, target.get("id"));
        like.addProperty("createTime", now());
        server.table(table).add(like);
        addTo(target, "goodCount", 1);
        return true;
    }

    private static JsonObject windowGood(AppServer server, JsonObject user, int goodsId) {
        for (JsonElement row : server.table("shopWindow")) {
            JsonObject good = row.getAsJsonObject();
            if (good.get("uid").equals(user.get("id")) && good.get("goodsId").getAsInt() == goodsId) {
                return good;
            }
        }
        return null;
    }

    /** A page of the catalogue (pictures relative to the image base; goodsId = id) or of a window. */
    private static JsonObject goodsPage(AppServer server, List<JsonObject> goods, AppServer.Request request, boolean window) {
        JsonArray records = new JsonArray();
        for (JsonObject good : page(goods, request)) {
            JsonObject item = window ? windowOut(server, good) : good.deepCopy();
            if (!window) {
                item.add("goodsId", good.get("id"));
            }
            records.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("records", records);
        answer.addProperty("total", goods.size());
        return answer;
    }

    /** A window good with its picture as a full address (seed rows keep it relative to this server). */
    private static JsonObject windowOut(AppServer server, JsonObject good) {
        JsonObject out = good.deepCopy();
        out.addProperty("goodsImageUrl", absolute(server, text(good, "goodsImageUrl")));
        return out;
    }

    private static void addTo(JsonObject row, String field, int delta) {
        row.addProperty(field, Math.max(0, (row.has(field) ? row.get(field).getAsInt() : 0) + delta));
    }

    private static void removeWhere(JsonArray table, String field, JsonElement value) {
        for (int i = table.size() - 1; i >= 0; i--) {
            if (value.equals(table.get(i).getAsJsonObject().get(field))) {
                table.remove(i);
            }
        }
    }

    private static JsonObject status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    /** A seed's own path ("/video/...") served here, as a full address. */
    private static String absolute(AppServer server, String url) {
        return url.startsWith("/") ? server.host() + url : url;
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A plain picture, one colour per path, 90x120 (a PNG: header, one deflated image chunk, end). */
    private static byte[] png(String path) {
        int[] palette = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x7986CB};
        int width = 90, height = 120, rgb = palette[(path.hashCode() & 0x7fffffff) % palette.length];
        byte[] rows = new byte[height * (1 + width * 3)];
        for (int i = 0; i < rows.length; i++) {
            int x = i % (1 + width * 3);
            rows[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] buffer = new byte[rows.length + 64];
        byte[] idat = Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        byte[] bytes = ByteBuffer.allocate(12 + data.length).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII))
                .put(data).putInt((int) crc.getValue()).array();
        out.write(bytes, 0, bytes.length);
    }
}
