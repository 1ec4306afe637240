package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the live side of the server: the live account service (/live/*: register, login,
 * profile) that TCUserMgr calls, the live-room service (/liveroom/*) that the app's live-room
 * component calls, the anchors' real-name check and rooms (/aguoyu/italk/*) and the members-only
 * rooms (/aguoyu/txLive/*). The live services answer the envelope too, with their own codes:
 * 612 account exists, 620 wrong account or password, 202001 login token unknown (log in again),
 * 4001 no such room, 4003 not the room's creator. Data: "liveAccounts", "liveRooms", "liveAuth",
 * "liveInfos" (seed-live.json); a live room is also written to its anchor's users row (roomId,
 * agentShow) and its IM group is opened on the IM service's tables.
 */
class LiveApi {
    static final int SDK_APP_ID = 1400000001;

    static void register(AppServer server) {
        // Live accounts.
        server.route("/live/register", false, request -> {
            String userid = text(request.body, "userid");
            if (userid.isEmpty() || text(request.body, "password").isEmpty()) {
                throw new AppServer.ApiError(610, "用户名或密码为空");
            }
            if (server.find("liveAccounts", "userid", userid) != null) {
                throw new AppServer.ApiError(612, "用户已存在");
            }
            JsonObject account = new JsonObject();
            account.addProperty("userid", userid);
            account.addProperty("password", text(request.body, "password"));
            JsonObject user = appUser(server, userid);
            account.addProperty("nickname", text(user, "nickName"));
            account.addProperty("avatar", text(user, "headPic"));
            account.addProperty("sex", user == null || !user.has("sex") ? 0 : user.get("sex").getAsInt());
            server.table("liveAccounts").add(account);
            return null;
        });
        server.route("/live/login", false, request -> {
            JsonObject account = server.find("liveAccounts", "userid", text(request.body, "userid"));
            if (account == null || !text(account, "password").equals(text(request.body, "password"))) {
                throw new AppServer.ApiError(620, "用户名或密码错误");
            }
            account.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            account.addProperty("userSig", UUID.randomUUID().toString().replace("-", ""));
            JsonObject sign = new JsonObject();
            sign.addProperty("sdkAppID", SDK_APP_ID);
            sign.addProperty("userID", text(account, "userid"));
            sign.addProperty("userSig", text(account, "userSig"));
            JsonObject answer = account.deepCopy();
            answer.remove("password");
            answer.remove("userSig");
            answer.add("roomservice_sign", sign);
            return answer;
        });
        server.route("/live/upload_user_info", false, request -> {
            JsonObject account = account(server, request);
            for (String field : new String[]{"nickname", "avatar", "sex"}) {
                if (request.body.has(field)) {
                    account.add(field, request.body.get(field));
                }
            }
            return null;
        });

        // The live-room service.
        server.route("/liveroom/get_room_list", false, request -> {
            JsonObject me = account(server, request);
            int count = Math.max(1, request.body.has("count") ? request.body.get("count").getAsInt() : VideoApi.PAGE_SIZE);
            int page = Math.max(1, request.body.has("index") ? request.body.get("index").getAsInt() : 1);
            JsonArray rooms = new JsonArray();
            JsonArray all = server.table("liveRooms");
            for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
                rooms.add(roomOut(server, all.get(i).getAsJsonObject(), me));
            }
            return rooms;
        });
        server.route("/liveroom/get_room_info", false, request -> roomOut(server, room(server, request), account(server, request)));
        server.route("/liveroom/create_room", false, request -> {
            JsonObject me = account(server, request);
            String roomID = text(request.body, "roomID").isEmpty() ? text(me, "userid") : text(request.body, "roomID");
            JsonObject old = server.find("liveRooms", "roomID", roomID);
            if (old != null) {
                closeRoom(server, old);
            }
            JsonObject room = new JsonObject();
            room.addProperty("roomID", roomID);
            room.addProperty("roomInfo", text(request.body, "roomInfo"));
            room.addProperty("roomCreator", text(me, "userid"));
            room.addProperty("mixedPlayURL", "/live/" + text(me, "userid") + ".flv");
            room.add("custom", new JsonObject());
            room.add("pushers", new JsonArray());
            room.getAsJsonArray("pushers").add(pusher(request, me));
            room.add("audiences", new JsonArray());
            room.addProperty("createTime", System.currentTimeMillis() / 1000);
            server.table("liveRooms").add(room);
            JsonObject user = appUser(server, text(me, "userid"));
            if (user != null) {
                user.addProperty("roomId", roomID);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("roomID", roomID);
            answer.addProperty("pushURL", pushURL(server, text(me, "userid")));
            return answer;
        });
        server.route("/liveroom/destroy_room", false, request -> {
            JsonObject me = account(server, request);
            JsonObject room = room(server, request);
            if (!text(room, "roomCreator").equals(text(me, "userid"))) {
                throw new AppServer.ApiError(4003, "不是房间的创建者");
            }
            closeRoom(server, room);
            return null;
        });
        server.route("/liveroom/add_audience", false, request -> {
            JsonObject me = account(server, request);
            JsonObject room = room(server, request);
            remove(room.getAsJsonArray("audiences"), text(me, "userid"));
            JsonObject audience = new JsonObject();
            audience.addProperty("userID", text(me, "userid"));
            audience.addProperty("userName", text(request.body, "userName"));
            audience.addProperty("userAvatar", text(request.body, "userAvatar"));
            room.getAsJsonArray("audiences").add(audience);
            openGroup(server, room);
            return roomOut(server, room, me);
        });
        server.route("/liveroom/delete_audience", false, request -> {
            remove(room(server, request).getAsJsonArray("audiences"), text(account(server, request), "userid"));
            return null;
        });
        server.route("/liveroom/get_audiences", false, request -> {
            account(server, request);
            return room(server, request).getAsJsonArray("audiences");
        });
        server.route("/liveroom/add_pusher", false, request -> {
            JsonObject me = account(server, request);
            JsonObject room = room(server, request);
            remove(room.getAsJsonArray("pushers"), text(me, "userid"));
            room.getAsJsonArray("pushers").add(pusher(request, me));
            JsonObject answer = new JsonObject();
            answer.addProperty("pushURL", pushURL(server, text(me, "userid")));
            return answer;
        });
        server.route("/liveroom/delete_pusher", false, request -> {
            remove(room(server, request).getAsJsonArray("pushers"), text(account(server, request), "userid"));
            return null;
        });
        server.route("/liveroom/get_pushers", false, request -> {
            account(server, request);
            return pushersOut(server, room(server, request));
        });
        server.route("/liveroom/get_custom_info", false, request -> customOut(room(server, request), account(server, request)));
        server.route("/liveroom/set_custom_field", false, request -> {
            account(server, request);
            JsonObject custom = room(server, request).getAsJsonObject("custom");
            String key = text(request.body, "key");
            JsonElement value = request.body.get("value");
            if (key.isEmpty() || value == null) {
                throw new AppServer.ApiError(400, "缺少key或value");
            }
            String op = text(request.body, "op");
            if ("SET".equals(op)) {
                custom.add(key, value);
            } else if ("INC".equals(op) || "DEC".equals(op)) {
                double old = custom.has(key) ? custom.get(key).getAsDouble() : 0;
                double step = value.getAsDouble();
                double now = "INC".equals(op) ? old + step : old - step;
                custom.addProperty(key, now == Math.rint(now) ? (Number) (long) now : now);
            } else {
                throw new AppServer.ApiError(400, "未知操作：" + op);
            }
            return null;
        });

        // The anchors' real-name check. A verification token stands for the face check the
        // verification service runs on it; that service's stand-in passes everyone it is given.
        server.route("/aguoyu/italk/verifyUser", true, request -> {
            String name = text(request.body, "name").trim();
            String idCard = text(request.body, "idCardNumber").trim().toUpperCase();
            JsonObject answer = new JsonObject();
            if (name.isEmpty() || !isIdCard(idCard)) {
                answer.addProperty("code", "0");
                return answer;
            }
            JsonObject auth = server.find("liveAuth", "uid", request.user.get("id"));
            if (auth == null) {
                auth = new JsonObject();
                auth.add("uid", request.user.get("id"));
                server.table("liveAuth").add(auth);
            }
            auth.addProperty("name", name);
            auth.addProperty("idCardNumber", idCard);
            auth.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            answer.addProperty("code", "1");
            answer.addProperty("token", text(auth, "token"));
            return answer;
        });
        server.route("/aguoyu/italk/checkUserAuth", true, request -> authCode(server, request.user));
        server.route("/aguoyu/italk/createRoom2", true, request -> authCode(server, request.user));
        server.route("/aguoyu/italk/getRoomList", true, request -> {
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonElement row : server.table("liveRooms")) {
                rooms.add(row.getAsJsonObject());
            }
            int pageNo = Math.max(1, (int) request.longParam("pageNo"));
            JsonArray list = new JsonArray();
            for (JsonObject room : rooms.subList(Math.min(rooms.size(), (pageNo - 1) * VideoApi.PAGE_SIZE),
                    Math.min(rooms.size(), pageNo * VideoApi.PAGE_SIZE))) {
                JsonObject info = parse(text(room, "roomInfo"));
                JsonObject custom = customOut(room, null);
                JsonObject anchor = room.getAsJsonArray("pushers").size() > 0 ? room.getAsJsonArray("pushers").get(0).getAsJsonObject() : new JsonObject();
                JsonObject user = new JsonObject();
                user.addProperty("id", text(anchor, "userID"));
                user.addProperty("nickName", text(anchor, "userName"));
                user.addProperty("profile", text(anchor, "userAvatar"));
                JsonObject live = new JsonObject();
                live.addProperty("roomID", text(room, "roomID"));
                live.addProperty("userId", text(room, "roomCreator"));
                live.addProperty("title", text(info, "title"));
                live.addProperty("coverUrl", text(info, "frontcover"));
                live.addProperty("playUrl", absolute(server, text(room, "mixedPlayURL")));
                live.addProperty("audienceCount", room.getAsJsonArray("audiences").size());
                live.addProperty("likeCount", custom.has("praise") ? custom.get("praise").getAsInt() : 0);
                live.addProperty("popNum", custom.get("popNum").getAsInt());
                live.add("user", user);
                list.add(live);
            }
            return list;
        });

        // Members-only rooms (the anchor's agentShow 2): hidden from users who are not agents.
        server.route("/aguoyu/txLive/saveLiveInfo", true, request -> {
            String roomId = text(request.body, "roomId");
            if (roomId.isEmpty()) {
                throw new AppServer.ApiError(400, "缺少roomId");
            }
            remove(server.table("liveInfos"), "roomId", roomId);
            JsonObject info = new JsonObject();
            info.addProperty("roomId", roomId);
            info.add("uid", request.user.get("id"));
            server.table("liveInfos").add(info);
            request.user.addProperty("agentShow", 2);
            return null;
        });
        server.route("/aguoyu/txLive/delLiveInfo", true, request -> {
            remove(server.table("liveInfos"), "roomId", request.param("roomId"));
            request.user.remove("agentShow");
            return null;
        });
        server.route("/aguoyu/txLive/getLiveInfoList", true, request -> {
            JsonArray list = new JsonArray();
            String ids = "," + (request.param("roomIds") == null ? "" : request.param("roomIds")) + ",";
            for (JsonElement row : server.table("liveInfos")) {
                if (ids.contains("," + text(row.getAsJsonObject(), "roomId") + ",")) {
                    JsonObject out = new JsonObject();
                    out.addProperty("roomId", text(row.getAsJsonObject(), "roomId"));
                    list.add(out);
                }
            }
            return list;
        });
    }

    /** The live account whose login token the request carries. */
    private static JsonObject account(AppServer server, AppServer.Request request) throws AppServer.ApiError {
        String token = text(request.body, "token");
        JsonObject account = token.isEmpty() ? null : server.find("liveAccounts", "token", token);
        if (account == null) {
            throw new AppServer.ApiError(202001, "登录已失效，请重新登录");
        }
        return account;
    }

    private static JsonObject room(AppServer server, AppServer.Request request) throws AppServer.ApiError {
        JsonObject room = server.find("liveRooms", "roomID", text(request.body, "roomID"));
        if (room == null) {
            throw new AppServer.ApiError(4001, "房间不存在");
        }
        return room;
    }

    /** The app user behind a live account id (prod_/uat_sampleapp_ + user id), or null. */
    private static JsonObject appUser(AppServer server, String liveId) {
        return liveId.matches("(prod|uat)_sampleapp_\\d+") ? server.find("users", "id", liveId.substring(liveId.lastIndexOf('_') + 1)) : null;
    }

    /** Ends a room: gone from the list, from its anchor's profile and from the members-only list. */
    private static void closeRoom(AppServer server, JsonObject room) {
        server.table("liveRooms").remove(room);
        remove(server.table("liveInfos"), "roomId", text(room, "roomID"));
        JsonObject user = appUser(server, text(room, "roomCreator"));
        if (user != null && text(room, "roomID").equals(text(user, "roomId"))) {
            user.remove("roomId");
            user.remove("agentShow");
        }
    }

    /** The room's IM group (id = room id, owned by its creator), opened if the IM service lacks it. */
    private static void openGroup(AppServer server, JsonObject room) {
        String roomID = text(room, "roomID");
        for (JsonElement row : server.table("imGroups")) {
            if (roomID.equals(text(row.getAsJsonObject(), "groupID")) && !row.getAsJsonObject().get("dismissed").getAsBoolean()) {
                return;
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupID", roomID);
        group.addProperty("groupType", "AVChatRoom");
        group.addProperty("groupName", roomID);
        group.addProperty("owner", text(room, "roomCreator"));
        group.addProperty("dismissed", false);
        server.table("imGroups").add(group);
        JsonObject member = new JsonObject();
        member.addProperty("groupID", roomID);
        member.addProperty("userID", text(room, "roomCreator"));
        member.addProperty("joinSeq", server.nextId("imMessages") - 1);
        server.table("imMembers").add(member);
    }

    private static JsonObject pusher(AppServer.Request request, JsonObject me) {
        JsonObject pusher = new JsonObject();
        pusher.addProperty("userID", text(me, "userid"));
        pusher.addProperty("userName", request.body.has("userName") ? text(request.body, "userName") : text(me, "nickname"));
        pusher.addProperty("userAvatar", request.body.has("userAvatar") ? text(request.body, "userAvatar") : text(me, "avatar"));
        pusher.addProperty("accelerateURL", "/live/" + text(me, "userid") + ".flv");
        return pusher;
    }

    private static String pushURL(AppServer server, String userId) {
        return server.host().replace("http://", "rtmp://") + "/live/" + userId;
    }

    private static JsonArray pushersOut(AppServer server, JsonObject room) {
        JsonArray pushers = room.getAsJsonArray("pushers").deepCopy();
        for (JsonElement pusher : pushers) {
            pusher.getAsJsonObject().addProperty("accelerateURL", absolute(server, text(pusher.getAsJsonObject(), "accelerateURL")));
        }
        return pushers;
    }

    /** The custom fields, with popNum = the viewers other than the asking one. */
    private static JsonObject customOut(JsonObject room, JsonObject me) {
        JsonObject custom = room.getAsJsonObject("custom").deepCopy();
        int others = 0;
        for (JsonElement audience : room.getAsJsonArray("audiences")) {
            others += me != null && text(audience.getAsJsonObject(), "userID").equals(text(me, "userid")) ? 0 : 1;
        }
        custom.addProperty("popNum", others);
        return custom;
    }

    /** A room as the component reads it (RoomInfo): custom as a JSON string, play URLs absolute. */
    private static JsonObject roomOut(AppServer server, JsonObject room, JsonObject me) {
        JsonObject out = new JsonObject();
        out.addProperty("roomID", text(room, "roomID"));
        out.addProperty("roomInfo", text(room, "roomInfo"));
        out.addProperty("roomCreator", text(room, "roomCreator"));
        out.addProperty("mixedPlayURL", absolute(server, text(room, "mixedPlayURL")));
        out.addProperty("custom", customOut(room, me).toString());
        out.addProperty("audienceCount", room.getAsJsonArray("audiences").size());
        out.add("pushers", pushersOut(server, room));
        return out;
    }

    /** "1" verified, "660" not yet, "-100" the profile lacks a nickname. */
    private static JsonObject authCode(AppServer server, JsonObject user) {
        JsonObject answer = new JsonObject();
        if (text(user, "nickName").trim().isEmpty()) {
            answer.addProperty("code", "-100");
        } else {
            answer.addProperty("code", server.find("liveAuth", "uid", user.get("id")) != null ? "1" : "660");
        }
        return answer;
    }

    /** An 18-character resident ID number with a valid check character. */
    private static boolean isIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static void remove(JsonArray rows, String userID) {
        remove(rows, "userID", userID);
    }

    private static void remove(JsonArray rows, String field, String value) {
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            if (text(it.next().getAsJsonObject(), field).equals(value)) {
                it.remove();
            }
        }
    }

    private static JsonObject parse(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String absolute(AppServer server, String url) {
        return url.startsWith("/") ? server.host() + url : url;
    }

    private static String text(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
