package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/**
 * The stand-in's account paths: SMS codes, login, the user centre, profile and server config.
 */
class UserApi {
    private static final Random RANDOM = new Random();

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
            String code = request.body.has("smsCode") ? request.body.get("smsCode").getAsString() : null;
            if (code == null || !code.equals(smsCodes.get(phone))) {
                throw new AppServer.ApiError(1001, "验证码错误");
            }
            smsCodes.remove(phone);
            JsonObject user = server.find("users", "username", phone);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", server.nextId("users"));
                user.addProperty("username", phone);
                user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
                server.table("users").add(user);
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", server.login(user));
            return token;
        });
        server.route("/aguoyu/user/userCenter", true, request -> request.user);
        server.route("/aguoyu/user/saveProfile", true, request -> {
            for (Map.Entry<String, JsonElement> field : request.body.entrySet()) {
                if (!field.getValue().isJsonNull()) {
                    request.user.add(field.getKey(), field.getValue());
                }
            }
            return null;
        });
        server.route("/aguoyu/config/get", true, request -> {
            JsonObject config = new JsonObject();
            config.addProperty("lrjBaseUrl", server.host() + "/files");
            config.addProperty("xyyBaseUrl", server.host() + "/files");
            config.addProperty("xyyGateUrl", server.host());
            return config;
        });
        server.route("/aguoyu/user/recommendUsers", true, request -> {
            JsonArray users = new JsonArray();
            for (JsonElement row : server.table("users")) {
                JsonObject user = row.getAsJsonObject().deepCopy();
                if (user.get("id").equals(request.user.get("id"))) {
                    continue;
                }
                user.remove("token");
                user.remove("livePwd");
                user.addProperty("fid", isFollowing(server, request.user, user) ? 1 : 0);
                users.add(user);
            }
            return users;
        });
    }

    static boolean isFollowing(AppServer server, JsonObject user, JsonObject other) {
        for (JsonElement row : server.table("follows")) {
            JsonObject follow = row.getAsJsonObject();
            if (follow.get("uid").equals(user.get("id")) && follow.get("followUid").equals(other.get("id"))) {
                return true;
            }
        }
        return false;
    }
}
