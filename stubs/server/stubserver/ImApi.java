package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM service of the stand-in, which the IM SDK stand-in relays through: log-in sessions (a
 * newer log-in of the same user ends the older session), one-to-one and group messages, history,
 * conversations with unread counts, and groups (create, join, quit, dismiss). A device fetches
 * what others sent since the last sequence number it saw; its own messages are never given back
 * to it. An IM account "<prefix>_<n>" is the app's user n, whose nickname and avatar it shows.
 * Error codes are the IM service's: 6014 not logged in, 6017 bad parameter, 6208 logged in
 * elsewhere, 10007 not a member / no permission, 10009 the owner cannot quit, 10010 no such
 * group, 10025 group id in use.
 */
class ImApi {
    static void register(AppServer server) {
        // Any non-empty userID logs in here, and no UserSig is asked for or checked. The IM
        // service itself refuses a login whose UserSig does not verify against the application's
        // secret key.
        server.route("/im/login", false, request -> {
            String userID = request.param("userID");
            if (userID == null || userID.isEmpty()) {
                throw new AppServer.ApiError(6017, "userID is empty");
            }
            JsonObject user = server.find("imUsers", "userID", userID);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userID", userID);
                server.table("imUsers").add(user);
            }
            String session = Long.toHexString(System.nanoTime());
            user.addProperty("session", session);
            JsonObject answer = new JsonObject();
            answer.addProperty("session", session);
            answer.addProperty("seq", server.nextId("imMessages") - 1);
            return answer;
        });
        server.route("/im/send", false, request -> {
            String userID = me(server, request);
            String groupID = request.param("groupID");
            JsonObject message = profile(server, userID);
            message.addProperty("from", userID);
            message.remove("userID");
            if (groupID != null && !groupID.isEmpty()) {
                group(server, groupID);
                if (member(server, groupID, userID) == null) {
                    throw new AppServer.ApiError(10007, "not a member of the group");
                }
                message.addProperty("groupID", groupID);
            } else if (request.param("to") == null || request.param("to").isEmpty()) {
                throw new AppServer.ApiError(6017, "receiver is empty");
            } else {
                message.addProperty("to", request.param("to"));
                message.addProperty("read", false);
            }
            long seq = server.nextId("imMessages");
            message.addProperty("id", seq);
            message.addProperty("msgID", request.param("msgID") != null ? request.param("msgID") : String.valueOf(seq));
            message.addProperty("timestamp", System.currentTimeMillis() / 1000);
            for (String field : new String[]{"elemType", "text", "data"}) {
                if (request.param(field) != null) {
                    message.addProperty(field, request.param(field));
                }
            }
            server.table("imMessages").add(message);
            return message;
        });
        server.route("/im/fetch", false, request -> {
            String userID = me(server, request);
            long after = request.longParam("after");
            JsonArray items = new JsonArray();
            for (JsonElement row : server.table("imMessages")) {
                JsonObject message = row.getAsJsonObject();
                long seq = message.get("id").getAsLong();
                if (seq <= after || userID.equals(str(message, "from"))) {
                    continue;
                }
                JsonObject member = message.has("groupID") ? member(server, str(message, "groupID"), userID) : null;
                if (userID.equals(str(message, "to")) || member != null && member.get("joinSeq").getAsLong() < seq) {
                    items.add(message);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("seq", server.nextId("imMessages") - 1);
            answer.add("items", items);
            return answer;
        });
        server.route("/im/history", false, request -> {
            String userID = me(server, request);
            String peer = request.param("peer");
            long before = request.longParam("before");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement row : server.table("imMessages")) {
                JsonObject message = row.getAsJsonObject();
                if ((before == 0 || message.get("id").getAsLong() < before) && !message.has("groupID")
                        && (userID.equals(str(message, "from")) && peer.equals(str(message, "to"))
                        || peer.equals(str(message, "from")) && userID.equals(str(message, "to")))) {
                    found.add(0, message);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = 0; i < found.size() && i < request.longParam("count"); i++) {
                page.add(found.get(i));
            }
            return page;
        });
        server.route("/im/read", false, request -> {
            String userID = me(server, request);
            for (JsonElement row : server.table("imMessages")) {
                JsonObject message = row.getAsJsonObject();
                if (userID.equals(str(message, "to")) && request.param("peer").equals(str(message, "from"))) {
                    message.addProperty("read", true);
                }
            }
            return null;
        });
        server.route("/im/conversations", false, request -> {
            String userID = me(server, request);
            Map<String, JsonObject> conversations = new LinkedHashMap<>();
            for (JsonElement row : server.table("imMessages")) {
                JsonObject message = row.getAsJsonObject();
                String peer = userID.equals(str(message, "from")) ? str(message, "to")
                        : userID.equals(str(message, "to")) ? str(message, "from") : null;
                if (peer == null) {
                    continue;
                }
                JsonObject conversation = conversations.remove(peer);
                if (conversation == null) {
                    conversation = profile(server, peer);
                    conversation.addProperty("unread", 0);
                }
                conversation.add("last", message);
                if (userID.equals(str(message, "to")) && !message.get("read").getAsBoolean()) {
                    conversation.addProperty("unread", conversation.get("unread").getAsInt() + 1);
                }
                conversations.put(peer, conversation);
            }
            JsonArray newestFirst = new JsonArray();
            for (JsonObject conversation : conversations.values()) {
                newestFirst.add(conversation);
            }
            JsonArray list = new JsonArray();
            for (int i = newestFirst.size() - 1; i >= 0; i--) {
                list.add(newestFirst.get(i));
            }
            return list;
        });
        server.route("/im/group/create", false, request -> {
            String userID = me(server, request);
            String groupID = request.param("groupID");
            if (groupID == null || groupID.isEmpty()) {
                groupID = "@TGS#" + server.table("imGroups").size() + Long.toHexString(System.nanoTime() & 0xFFFFF);
            } else if (find(server, groupID) != null) {
                throw new AppServer.ApiError(10025, "group id has been used");
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupID", groupID);
            group.addProperty("groupType", request.param("groupType"));
            group.addProperty("groupName", request.param("groupName"));
            group.addProperty("owner", userID);
            group.addProperty("dismissed", false);
            server.table("imGroups").add(group);
            addMember(server, groupID, userID);
            return groupID;
        });
        server.route("/im/group/join", false, request -> {
            String userID = me(server, request);
            String groupID = request.param("groupID");
            group(server, groupID);
            if (member(server, groupID, userID) == null) {
                addMember(server, groupID, userID);
            }
            return null;
        });
        server.route("/im/group/quit", false, request -> {
            String userID = me(server, request);
            String groupID = request.param("groupID");
            JsonObject group = group(server, groupID);
            JsonObject member = member(server, groupID, userID);
            if (member == null) {
                throw new AppServer.ApiError(10007, "not a member of the group");
            }
            if (userID.equals(str(group, "owner"))) {
                throw new AppServer.ApiError(10009, "the group owner cannot quit");
            }
            server.table("imMembers").remove(member);
            return null;
        });
        server.route("/im/group/dismiss", false, request -> {
            String userID = me(server, request);
            JsonObject group = group(server, request.param("groupID"));
            if (!userID.equals(str(group, "owner"))) {
                throw new AppServer.ApiError(10007, "only the owner can dismiss the group");
            }
            group.addProperty("dismissed", true);
            JsonArray members = server.table("imMembers");
            for (int i = members.size() - 1; i >= 0; i--) {
                if (str(group, "groupID").equals(str(members.get(i).getAsJsonObject(), "groupID"))) {
                    members.remove(i);
                }
            }
            return null;
        });
    }

    /** The IM user whose session the request carries. */
    private static String me(AppServer server, AppServer.Request request) throws AppServer.ApiError {
        JsonObject user = request.param("userID") == null ? null : server.find("imUsers", "userID", request.param("userID"));
        if (user == null) {
            throw new AppServer.ApiError(6014, "not logged in");
        }
        if (!str(user, "session").equals(request.param("session"))) {
            throw new AppServer.ApiError(6208, "logged in on another device");
        }
        return str(user, "userID");
    }

    /** The live group of that id (a dismissed group's id can be used again), or null. */
    private static JsonObject find(AppServer server, String groupID) {
        for (JsonElement row : server.table("imGroups")) {
            JsonObject group = row.getAsJsonObject();
            if (group.get("groupID").getAsString().equals(groupID) && !group.get("dismissed").getAsBoolean()) {
                return group;
            }
        }
        return null;
    }

    private static JsonObject group(AppServer server, String groupID) throws AppServer.ApiError {
        JsonObject group = find(server, groupID);
        if (group == null) {
            throw new AppServer.ApiError(10010, "the group does not exist or has been dismissed");
        }
        return group;
    }

    private static JsonObject member(AppServer server, String groupID, String userID) {
        for (JsonElement row : server.table("imMembers")) {
            JsonObject member = row.getAsJsonObject();
            if (groupID.equals(str(member, "groupID")) && userID.equals(str(member, "userID"))) {
                return member;
            }
        }
        return null;
    }

    private static void addMember(AppServer server, String groupID, String userID) {
        JsonObject member = new JsonObject();
        member.addProperty("groupID", groupID);
        member.addProperty("userID", userID);
        member.addProperty("joinSeq", server.nextId("imMessages") - 1);
        server.table("imMembers").add(member);
    }

    /** userID, and the nickname and avatar of the app user the account names. */
    private static JsonObject profile(AppServer server, String userID) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userID", userID);
        JsonObject user = server.find("users", "id", userID.substring(userID.lastIndexOf('_') + 1));
        if (user != null) {
            profile.addProperty("nickName", str(user, "nickName"));
            profile.addProperty("faceUrl", str(user, "headPic"));
        }
        return profile;
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
