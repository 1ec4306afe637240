package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in's account paths: SMS codes, SMS / password / WeChat login and binding, the user
 * centre, profile, settings, follows and fans, notices (comments, likes, new fans, announcements
 * and their read marks), feedback, server config and the version check. It also stands in for
 * WeChat's sign-in service (sns/oauth2/access_token, sns/userinfo; accounts in "wxAccounts", the
 * app's id and secret in "wxApps"), for Qiniu (an upload token, the form upload at /qiniu/upload,
 * the stored files under /files/) and serves the agreement pages ("pages") as plain HTML.
 * Data: seed.json. Pages count from 1, 20 rows a page.
 */
class UserApi {
    private static final Random RANDOM = new Random();
    private static final int PAGE_SIZE = 20;

    static void register(AppServer server) {
        Map<String, String> smsCodes = server.smsCodes;
        server.route("/aguoyu/common/getSmsCode", false, request -> {
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            smsCodes.put(request.param("mobile"), code);
            System.out.println("SMS code for " + request.param("mobile") + ": " + code);
            return null;
        });
        server.route("/aguoyu/user/login", false, request -> {
            String phone = request.body.get("username").getAsString();
            checkCode(smsCodes, phone, text(request.body, "smsCode"));
            JsonObject user = server.find("users", "username", phone);
            if (user == null) {
                user = newUser(server, phone);
            }
            return token(server.login(user));
        });
        server.route("/aguoyu/user/login2", false, request -> {
            JsonObject user = server.find("users", "username", text(request.body, "username"));
            if (user == null || text(user, "password").isEmpty() || !text(user, "password").equals(text(request.body, "password"))) {
                throw new AppServer.ApiError(1003, "手机号或密码错误");
            }
            return token(server.login(user));
        });
        server.route("/aguoyu/user/userCenter", true, request -> profile(server, request.user, request.user));
        server.route("/aguoyu/user/peopleCenter", false, request -> profile(server, user(server, request.longParam("userId")), request.user));
        server.route("/aguoyu/user/saveProfile", true, request -> {
            if (request.body.has("nickName") && text(request.body, "nickName").trim().isEmpty()) {
                throw new AppServer.ApiError(1006, "请输入昵称");
            }
            for (Map.Entry<String, JsonElement> field : request.body.entrySet()) {
                if (!field.getValue().isJsonNull()) {
                    request.user.add(field.getKey(), field.getValue());
                }
            }
            // The region comes as codes (the app's picker data); the profile shows the names.
            String[][] region = {{"provincesCode", "provincesName"}, {"cityCode", "cityName"}, {"areaCode", "areaName"}};
            for (String[] pair : region) {
                JsonObject place = request.body.has(pair[0]) ? server.find("regions", "code", text(request.body, pair[0])) : null;
                if (place != null) {
                    request.user.add(pair[1], place.get("name"));
                }
            }
            return null;
        });
        server.route("/aguoyu/user/updateLrjNo", true, request -> {
            String lrjNo = request.param("lrj_no");
            if (lrjNo == null || lrjNo.trim().isEmpty()) {
                throw new AppServer.ApiError(1007, "请输入账号ID");
            }
            JsonObject owner = server.find("users", "lrjNo", lrjNo);
            if (owner != null && owner != request.user) {
                throw new AppServer.ApiError(1005, "该账号ID已被使用");
            }
            request.user.addProperty("lrjNo", lrjNo);
            return lrjNo;
        });
        server.route("/aguoyu/user/updatePrivMsgFlag", true, request -> {
            request.user.addProperty("privMsgFlag", request.body.get("flag").getAsInt());
            return null;
        });
        server.route("/aguoyu/user/updateCommentFlag", true, request -> {
            request.user.addProperty("commentFlag", request.body.get("flag").getAsInt());
            return null;
        });
        server.route("/aguoyu/user/updateXgSetting", true, request -> {
            request.user.addProperty("xgToken", text(request.body, "xgToken"));
            return null;
        });
        server.route("/aguoyu/user/checkSmsCode", true, request -> {
            checkCode(smsCodes, text(request.user, "username"), request.param("smsCode"));
            return null;
        });
        server.route("/aguoyu/user/insertFeedback", true, request -> {
            if (text(request.body, "question").trim().isEmpty()) {
                throw new AppServer.ApiError(1008, "请填写反馈内容");
            }
            JsonObject feedback = request.body.deepCopy();
            feedback.addProperty("id", server.nextId("feedbacks"));
            feedback.add("uid", request.user.get("id"));
            feedback.addProperty("createTime", now());
            server.table("feedbacks").add(feedback);
            return null;
        });
        server.route("/aguoyu/config/get", true, request -> {
            JsonObject config = new JsonObject();
            config.addProperty("lrjBaseUrl", server.host() + "/files");
            config.addProperty("xyyBaseUrl", server.host() + "/files");
            config.addProperty("xyyGateUrl", server.host());
            return config;
        });
        server.route("/aguoyu/version/getAndroidUpgrade", false, request -> {
            JsonObject latest = null;
            for (JsonElement row : server.table("versions")) {
                if (latest == null || row.getAsJsonObject().get("version").getAsInt() > latest.get("version").getAsInt()) {
                    latest = row.getAsJsonObject();
                }
            }
            JsonObject answer = new JsonObject();
            boolean newer = latest != null && latest.get("version").getAsInt() > request.longParam("version");
            answer.addProperty("upd", newer ? 1 : 0);
            answer.addProperty("url", newer ? absolute(server, text(latest, "url")) : "");
            return answer;
        });

        // WeChat: log in by unionid; 651 = no account has this WeChat yet (bind a phone), which
        // bindByAppWeChat does: 652 = the phone's account has another WeChat, 653 = the phone's
        // account has none (its token comes as data, to bind with updateByAppWeChat).
        server.route("/aguoyu/user/loginByAppWeChat", false, request -> {
            String unionid = request.param("unionid");
            JsonObject user = unionid == null || unionid.isEmpty() ? null : server.find("users", "unionid", unionid);
            if (user == null) {
                throw new AppServer.ApiError(651, "该微信未绑定手机号");
            }
            return token(server.login(user));
        });
        server.route("/aguoyu/user/bindByAppWeChat", false, request -> {
            JsonObject dto = request.body;
            String phone = text(dto, "phone");
            checkCode(smsCodes, phone, text(dto, "smsCode"));
            if (text(dto, "unionId").isEmpty()) {
                throw new AppServer.ApiError(1009, "微信信息无效");
            }
            JsonObject user = server.find("users", "username", phone);
            if (user != null && !text(user, "unionid").isEmpty()) {
                throw new AppServer.ApiError(652, "当前手机已被注册");
            }
            if (user != null) {
                JsonObject envelope = new JsonObject();
                envelope.addProperty("code", 653);
                envelope.addProperty("message", "当前手机已注册，请绑定微信");
                envelope.add("data", token(server.login(user)));
                return new AppServer.Raw("application/json; charset=UTF-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
            }
            user = newUser(server, phone);
            user.addProperty("unionid", text(dto, "unionId"));
            user.addProperty("wxOpenid", text(dto, "wxOpenId"));
            user.addProperty("nickName", text(dto, "nickName"));
            user.addProperty("headPic", text(dto, "headImgUrl"));
            user.addProperty("sex", dto.has("sex") ? dto.get("sex").getAsInt() : 0);
            return token(server.login(user));
        });
        server.route("/aguoyu/user/updateByAppWeChat", true, request -> {
            String unionid = request.param("unionid");
            JsonObject owner = unionid == null || unionid.isEmpty() ? null : server.find("users", "unionid", unionid);
            if (unionid == null || unionid.isEmpty() || owner != null && owner != request.user) {
                throw new AppServer.ApiError(1010, "该微信无法绑定");
            }
            request.user.addProperty("unionid", unionid);
            return null;
        });

        // Follows: followUser toggles; status 1 = now following.
        server.route("/aguoyu/user/followUser", true, request -> {
            JsonObject other = user(server, request.longParam("followUid"));
            if (other == request.user) {
                throw new AppServer.ApiError(1004, "不能关注自己");
            }
            JsonObject follow = follow(server, request.user, other);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", follow == null ? 1 : 0);
            if (follow != null) {
                server.table("follows").remove(follow);
            } else {
                follow = new JsonObject();
                follow.add("uid", request.user.get("id"));
                follow.add("followUid", other.get("id"));
                follow.addProperty("createTime", now());
                server.table("follows").add(follow);
            }
            return answer;
        });
        server.route("/aguoyu/user/showFollowingList", true, request -> follows(server, request, request.user, true));
        server.route("/aguoyu/user/showFollowingList2", false, request -> follows(server, request, user(server, request.longParam("userId")), true));
        server.route("/aguoyu/user/showFollowerList", true, request -> follows(server, request, request.user, false));
        server.route("/aguoyu/user/showFollowerList2", false, request -> follows(server, request, user(server, request.longParam("userId")), false));
        server.route("/aguoyu/user/getFansList", true, request -> follows(server, request, request.user, false));
        server.route("/aguoyu/user/recommendUsers", false, request -> {
            JsonArray users = new JsonArray();
            for (JsonElement row : server.table("users")) {
                JsonObject user = row.getAsJsonObject();
                // recommendStatus 2: the user asked not to be recommended (privacy settings).
                if (user != request.user && (!user.has("recommendStatus") || user.get("recommendStatus").getAsInt() != 2)) {
                    users.add(userOut(server, user, request.user));
                }
            }
            return users;
        });

        // Notices: comments and likes others left on my videos, newest first.
        server.route("/aguoyu/user/getCommentList", true, request -> {
            List<JsonObject> notices = new ArrayList<>();
            for (JsonElement row : rows(server, "comments")) {
                JsonObject comment = row.getAsJsonObject();
                JsonObject notice = notice(server, request.user, comment);
                if (notice != null) {
                    notice.add("createTime", comment.get("createTime"));
                    notice.add("comment", comment.get("comment"));
                    notices.add(0, notice);
                }
            }
            return page(notices, request);
        });
        server.route("/aguoyu/user/getGoodList", true, request -> {
            List<JsonObject> notices = new ArrayList<>();
            for (JsonElement row : rows(server, "videoLikes")) {
                JsonObject like = row.getAsJsonObject();
                JsonObject notice = notice(server, request.user, like);
                if (notice != null) {
                    notice.addProperty("createDate", text(like, "createTime"));
                    notices.add(0, notice);
                }
            }
            return page(notices, request);
        });
        // Announcements, newest first; alId > 0 (the id of my read mark) once I have read one.
        server.route("/aguoyu/user/getAnnouncementList", true, request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement row : server.table("announcements")) {
                JsonObject out = row.getAsJsonObject().deepCopy();
                JsonObject read = readMark(server, request.user, out.get("id").getAsInt());
                out.addProperty("alId", read == null ? 0 : read.get("id").getAsLong());
                list.add(0, out);
            }
            return page(list, request);
        });
        server.route("/aguoyu/user/addReadAnnouncement", true, request -> {
            int id = request.body.get("announcementId").getAsInt();
            if (server.find("announcements", "id", id) == null) {
                throw new AppServer.ApiError(404, "公告不存在");
            }
            if (readMark(server, request.user, id) == null) {
                JsonObject read = new JsonObject();
                read.addProperty("id", server.nextId("announcementReads"));
                read.add("uid", request.user.get("id"));
                read.addProperty("announcementId", id);
                server.table("announcementReads").add(read);
            }
            return null;
        });

        // WeChat's sign-in service: the code the WeChat app hands out -> access token -> user info.
        Map<String, String> wxTokens = new HashMap<>();
        server.route("/sns/oauth2/access_token", false, request -> {
            if (server.find("wxApps", "appid", request.param("appid")) == null
                    || !text(server.find("wxApps", "appid", request.param("appid")), "secret").equals(request.param("secret"))) {
                return wxError(40013, "invalid appid");
            }
            // The code is only looked up here, never removed or timed out, so one code gives a
            // fresh access token on every call in this stub, unlike WeChat, where an authorization
            // code can be used only once and expires shortly after it is issued.
            JsonObject account = server.find("wxAccounts", "code", request.param("code"));
            if (!"authorization_code".equals(request.param("grant_type")) || account == null) {
                return wxError(40029, "invalid code");
            }
            String accessToken = UUID.randomUUID().toString().replace("-", "");
            // Tokens stay in wxTokens for as long as the server runs, so the 7200 seconds sent as
            // expires_in are never enforced here, unlike WeChat, where an access token stops
            // working once it expires.
            wxTokens.put(accessToken, text(account, "openid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", accessToken);
            answer.addProperty("expires_in", 7200);
            // The refresh token is made up and then kept nowhere in this method, unlike WeChat,
            // where it can be exchanged for a new access token.
            answer.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            answer.add("openid", account.get("openid"));
            answer.addProperty("scope", "snsapi_userinfo");
            answer.add("unionid", account.get("unionid"));
            return new AppServer.Raw("application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.route("/sns/userinfo", false, request -> {
            String openid = wxTokens.get(request.param("access_token"));
            if (openid == null || !openid.equals(request.param("openid"))) {
                return wxError(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject info = server.find("wxAccounts", "openid", openid).deepCopy();
            info.remove("code");
            return new AppServer.Raw("application/json; charset=UTF-8", info.toString().getBytes(StandardCharsets.UTF_8));
        });

        // Qiniu: an upload token ("ak:sign:policy", the form the SDK checks) issued to a logged-in
        // user; the form upload (multipart: token, key, file) takes only those; files come back
        // from /files/<key> (the config's lrjBaseUrl).
        Set<String> uploadTokens = new HashSet<>();
        server.route("/aguoyu/qiniu/uploadToken", true, request -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "cyapp");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            // The middle part is a random hex string, not the HMAC-SHA1 signature of the encoded
            // policy that a Qiniu upload token carries, so Qiniu's own servers would not accept
            // this token.
            String token = "stub-access-key:" + UUID.randomUUID().toString().replace("-", "") + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            uploadTokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("uploadToken", token);
            return answer;
        });
        server.route("/qiniu/upload", false, request -> {
            Map<String, String> fields = new HashMap<>();
            byte[] file = multipart(request, fields);
            JsonObject answer = new JsonObject();
            // Only the token's presence in uploadTokens is checked; the policy's deadline and
            // scope are ignored, so an issued token keeps working indefinitely, unlike Qiniu,
            // which rejects an upload whose token has expired.
            if (!uploadTokens.contains(fields.get("token"))) {
                answer.addProperty("error", "bad token");
            } else if (file == null || fields.get("key") == null) {
                answer.addProperty("error", "file or key missing");
            } else {
                JsonObject upload = new JsonObject();
                upload.addProperty("key", fields.get("key"));
                upload.addProperty("size", file.length);
                upload.addProperty("data", Base64.getEncoder().encodeToString(file));
                server.table("uploads").add(upload);
                answer.addProperty("key", fields.get("key"));
                // The hash is Java's Arrays.hashCode of the bytes, written in hex, not the content
                // etag that Qiniu returns, so it cannot be compared with the hash Qiniu gives the
                // same file.
                answer.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
            }
            return new AppServer.Raw("application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.route("/files/*", false, request -> {
            String key = request.path.substring("/files/".length());
            JsonObject upload = server.find("uploads", "key", key);
            if (upload == null) {
                throw new AppServer.ApiError(404, "文件不存在");
            }
            String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
            String type = ext.equals("png") || ext.equals("gif") ? "image/" + ext : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : "application/octet-stream";
            return new AppServer.Raw(type, Base64.getDecoder().decode(text(upload, "data")));
        });

        // The agreement and privacy pages (RS_HOST of the app's settings), as plain HTML.
        for (JsonElement row : server.table("pages")) {
            String path = text(row.getAsJsonObject(), "path");
            server.route(path, false, request -> {
                JsonObject page = server.find("pages", "path", path);
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + text(page, "title")
                        + "</title></head><body><h1>" + text(page, "title") + "</h1>" + text(page, "body") + "</body></html>";
                return new AppServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            });
        }
    }

    static boolean isFollowing(AppServer server, JsonObject user, JsonObject other) {
        return follow(server, user, other) != null;
    }

    private static JsonObject follow(AppServer server, JsonObject user, JsonObject other) {
        for (JsonElement row : server.table("follows")) {
            JsonObject follow = row.getAsJsonObject();
            if (follow.get("uid").equals(user.get("id")) && follow.get("followUid").equals(other.get("id"))) {
                return follow;
            }
        }
        return null;
    }

    private static void checkCode(Map<String, String> smsCodes, String phone, String code) throws AppServer.ApiError {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new AppServer.ApiError(1001, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    private static JsonObject newUser(AppServer server, String phone) {
        JsonObject user = new JsonObject();
        long id = server.nextId("users");
        user.addProperty("id", id);
        user.addProperty("username", phone);
        user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("livePwd", UUID.randomUUID().toString().substring(0, 8));
        user.addProperty("lrjNo", String.valueOf(100000 + id));
        user.addProperty("isAgent", "1");
        user.addProperty("privMsgFlag", 1);
        user.addProperty("commentFlag", 1);
        user.addProperty("recommendStatus", 1);
        server.table("users").add(user);
        return user;
    }

    private static JsonObject token(String token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return answer;
    }

    private static JsonObject user(AppServer server, long id) throws AppServer.ApiError {
        JsonObject user = server.find("users", "id", id);
        if (user == null) {
            throw new AppServer.ApiError(404, "用户不存在");
        }
        return user;
    }

    /** A user as others see it: no secrets; fid = the viewer follows this user. */
    private static JsonObject userOut(AppServer server, JsonObject user, JsonObject viewer) {
        JsonObject out = user.deepCopy();
        for (String secret : new String[]{"token", "livePwd", "password", "username", "xgToken"}) {
            out.remove(secret);
        }
        out.addProperty("fid", viewer != null && isFollowing(server, viewer, user) ? 1 : 0);
        return out;
    }

    /** The user centre (own, with token, phone and live password) or another's profile, with counts. */
    private static JsonObject profile(AppServer server, JsonObject user, JsonObject viewer) {
        JsonObject out = user == viewer ? user.deepCopy() : userOut(server, user, viewer);
        out.remove("password");
        int following = 0;
        int fans = 0;
        for (JsonElement row : server.table("follows")) {
            following += row.getAsJsonObject().get("uid").equals(user.get("id")) ? 1 : 0;
            fans += row.getAsJsonObject().get("followUid").equals(user.get("id")) ? 1 : 0;
        }
        int likes = 0;
        for (JsonElement row : rows(server, "videos")) {
            if (row.getAsJsonObject().get("uid").equals(user.get("id")) && row.getAsJsonObject().has("goodCount")) {
                likes += row.getAsJsonObject().get("goodCount").getAsInt();
            }
        }
        out.addProperty("followCount", following);
        out.addProperty("fansCount", fans);
        out.addProperty("goodCount", likes);
        return out;
    }

    /**
     * Following (following=true: whom owner follows, the user as followUid) or fans (who follows
     * owner, as uid), newest first; fid > 0 = the other one follows back (mutual).
     */
    private static Object follows(AppServer server, AppServer.Request request, JsonObject owner, boolean following) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table("follows")) {
            JsonObject follow = row.getAsJsonObject();
            if (follow.get(following ? "uid" : "followUid").equals(owner.get("id"))) {
                JsonObject other = server.find("users", "id", follow.get(following ? "followUid" : "uid"));
                if (other != null) {
                    JsonObject out = userOut(server, other, null);
                    out.add(following ? "followUid" : "uid", other.get("id"));
                    out.addProperty("fid", following ? (isFollowing(server, other, owner) ? 1 : 0) : (isFollowing(server, owner, other) ? 1 : 0));
                    out.addProperty("createTime", text(follow, "createTime"));
                    rows.add(0, out);
                }
            }
        }
        return page(rows, request);
    }

    /** A notice of what another user (row.uid) did on one of my videos (row.videoId), or null. */
    private static JsonObject notice(AppServer server, JsonObject me, JsonObject row) {
        JsonObject video = server.find("videos", "id", row.get("videoId"));
        JsonObject other = server.find("users", "id", row.get("uid"));
        if (video == null || other == null || !video.get("uid").equals(me.get("id")) || other == me) {
            return null;
        }
        JsonObject notice = new JsonObject();
        notice.add("uid", other.get("id"));
        notice.addProperty("headPic", text(other, "headPic"));
        notice.addProperty("nickName", text(other, "nickName"));
        notice.addProperty("videoCoverUrl", absolute(server, text(video, "videoCoverUrl")));
        notice.add("videoId", video.get("id"));
        return notice;
    }

    private static JsonObject readMark(AppServer server, JsonObject user, int announcementId) {
        for (JsonElement row : server.table("announcementReads")) {
            JsonObject read = row.getAsJsonObject();
            if (read.get("uid").equals(user.get("id")) && read.get("announcementId").getAsInt() == announcementId) {
                return read;
            }
        }
        return null;
    }

    private static AppServer.Raw wxError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", message);
        return new AppServer.Raw("application/json; charset=UTF-8", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The file part's bytes of a multipart/form-data body; the other parts go into fields. */
    private static byte[] multipart(AppServer.Request request, Map<String, String> fields) {
        if (request.contentType == null || !request.contentType.startsWith("multipart/form-data")) {
            return null;
        }
        String boundary = "--" + request.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] file = null;
        for (String part : new String(request.raw, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                file = content;
            } else {
                fields.put(head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1"), new String(content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static JsonArray rows(AppServer server, String table) {
        return server.data.has(table) ? server.table(table) : new JsonArray();
    }

    private static List<JsonObject> page(List<JsonObject> rows, AppServer.Request request) {
        int pageNo = Math.max(1, (int) request.longParam("pageNo"));
        int from = Math.min(rows.size(), (pageNo - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static String absolute(AppServer server, String url) {
        return url.startsWith("/") ? server.host() + url : url;
    }

    private static String text(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
