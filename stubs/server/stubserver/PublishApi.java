package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's publishing paths: report categories and reports, the VOD upload signature, the
 * VOD upload itself (as the UGC publish stand-in sends it) and serving those files, saving,
 * editing and forwarding videos (rows of the "videos" table), and background music with
 * favourites (seed-music.json).
 */
class PublishApi {
    static final int PAGE_SIZE = 20;

    static void register(AppServer server) {
        Map<String, Long> signatures = new HashMap<>();
        // Uploaded files by name: content type and bytes.
        Map<String, Object[]> files = new HashMap<>();

        server.route("/aguoyu/complaint/getCategoryList", false, request -> server.table("reportCategories"));
        server.route("/aguoyu/complaint/submitUserComplaint", true, request -> complaint(server, request));
        server.route("/aguoyu/complaint/submitUserComplaintLive", true, request -> complaint(server, request));

        // A signature names its user; the upload below only takes a signature issued here.
        server.route("/aguoyu/tencent/vod/getUploadSignature", true, request -> {
            String plain = "uid=" + request.user.get("id").getAsLong() + "&expireTime="
                    + (System.currentTimeMillis() / 1000 + 86400) + "&random=" + UUID.randomUUID();
            String signature = Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
            signatures.put(signature, request.user.get("id").getAsLong());
            return signature;
        });
        // One file a request (UGCKitVideoPublish): the raw bytes with "signature" and "fileName" in
        // the query, or multipart/form-data (its file part, "signature" as a field or in the query).
        server.route("/aguoyu/tencent/vod/upload", false, request -> {
            String signature = request.param("signature");
            String name = request.param("fileName");
            byte[] bytes = request.raw;
            String type = request.contentType;
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, String> fields = new HashMap<>();
                Object[] file = multipart(request, fields);
                signature = fields.getOrDefault("signature", signature);
                if (file != null) {
                    name = (String) file[0];
                    type = (String) file[1];
                    bytes = (byte[]) file[2];
                }
            }
            if (signature == null || !signatures.containsKey(signature)) {
                throw new AppServer.ApiError(401, "签名无效");
            }
            if (bytes == null || bytes.length == 0) {
                throw new AppServer.ApiError(400, "文件为空");
            }
            String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
            String fileId = UUID.randomUUID().toString().replace("-", "");
            files.put(fileId + ext, new Object[]{type == null ? "application/octet-stream" : type, bytes});
            JsonObject answer = new JsonObject();
            answer.addProperty("fileId", fileId);
            answer.addProperty("url", server.host() + "/aguoyu/tencent/vod/files/" + fileId + ext);
            return answer;
        });
        server.route("/aguoyu/tencent/vod/files/*", false, request -> {
            Object[] file = files.get(request.path.substring("/aguoyu/tencent/vod/files/".length()));
            if (file == null) {
                throw new AppServer.ApiError(404, "文件不存在");
            }
            return new AppServer.Raw((String) file[0], (byte[]) file[1]);
        });

        server.route("/aguoyu/user/saveVideo", true, request -> {
            JsonObject dto = request.body;
            if (text(dto, "videoUrl").isEmpty()) {
                throw new AppServer.ApiError(400, "视频地址不能为空");
            }
            JsonObject video = new JsonObject();
            video.addProperty("id", server.nextId("videos"));
            video.addProperty("uid", request.user.get("id").getAsLong());
            for (String field : new String[]{"aliVideoId", "title", "desc", "firstFrameUrl", "videoCoverUrl", "videoUrl", "goodsIds"}) {
                video.addProperty(field, text(dto, field));
            }
            video.addProperty("duration", dto.has("duration") ? dto.get("duration").getAsLong() : 0);
            video.addProperty("original", dto.has("original") ? dto.get("original").getAsInt() : 0);
            // No one reviews here: a new video is public at once (2 通过).
            video.addProperty("status", 2);
            video.addProperty("goodCount", 0);
            video.addProperty("commentCount", 0);
            video.addProperty("shareCount", 0);
            video.addProperty("createDate", now());
            server.table("videos").add(video);
            return status(1);
        });
        server.route("/aguoyu/user/updateVideo", true, request -> {
            JsonObject video = ownVideo(server, request);
            edit(video, request.body);
            return status(1);
        });
        // A forward is a new row of the forwarding user pointing at the original (forwardVideoId).
        server.route("/aguoyu/user/forwardVideo", true, request -> {
            JsonObject original = server.find("videos", "id", request.body.has("id") ? request.body.get("id").getAsLong() : 0);
            if (original == null) {
                throw new AppServer.ApiError(404, "视频不存在");
            }
            JsonObject video = original.deepCopy();
            video.addProperty("id", server.nextId("videos"));
            video.addProperty("uid", request.user.get("id").getAsLong());
            video.addProperty("forwardVideoId", original.get("id").getAsLong());
            video.addProperty("forwardUid", original.get("uid").getAsLong());
            video.addProperty("goodCount", 0);
            video.addProperty("commentCount", 0);
            video.addProperty("shareCount", 0);
            video.addProperty("createDate", now());
            video.remove("goodsIds");
            edit(video, request.body);
            server.table("videos").add(video);
            original.addProperty("shareCount", original.has("shareCount") ? original.get("shareCount").getAsInt() + 1 : 1);
            return status(1);
        });

        server.route("/aguoyu/video/searchBgms", false, request -> bgmPage(server, request, false));
        server.route("/aguoyu/video/selectMyBgmList", true, request -> bgmPage(server, request, true));
        server.route("/aguoyu/video/bgmCollect", true, request -> {
            long bgmId = request.longParam("id");
            if (server.find("bgms", "id", bgmId) == null) {
                throw new AppServer.ApiError(404, "音乐不存在");
            }
            JsonObject collect = collectOf(server, request.user, bgmId);
            if (collect != null) {
                server.table("bgmCollects").remove(collect);
                return status(-1);
            }
            collect = new JsonObject();
            collect.addProperty("id", server.nextId("bgmCollects"));
            collect.addProperty("uid", request.user.get("id").getAsLong());
            collect.addProperty("bgmId", bgmId);
            server.table("bgmCollects").add(collect);
            return status(1);
        });
        // The tracks themselves: silent MP3 of the track's length (MPEG-1 layer III, 32 kbit/s, mono).
        server.route("/aguoyu/video/bgmFile/*", false, request -> {
            String name = request.path.substring("/aguoyu/video/bgmFile/".length()).replace(".mp3", "");
            JsonObject bgm = server.find("bgms", "id", name);
            if (bgm == null) {
                throw new AppServer.ApiError(404, "音乐不存在");
            }
            int frames = (int) (bgm.get("duration").getAsDouble() * 44100 / 1152);
            byte[] mp3 = new byte[frames * 104];
            for (int i = 0; i < frames; i++) {
                mp3[i * 104] = (byte) 0xFF;
                mp3[i * 104 + 1] = (byte) 0xFB;
                mp3[i * 104 + 2] = (byte) 0x10;
                mp3[i * 104 + 3] = (byte) 0xC0;
            }
            return new AppServer.Raw("audio/mpeg", mp3);
        });
    }

    private static Object complaint(AppServer server, AppServer.Request request) throws AppServer.ApiError {
        JsonObject body = request.body;
        if (!body.has("categoryId") || server.find("reportCategories", "id", body.get("categoryId").getAsInt()) == null) {
            throw new AppServer.ApiError(400, "请选择举报理由");
        }
        JsonObject complaint = body.deepCopy();
        complaint.addProperty("id", server.nextId("complaints"));
        complaint.addProperty("reporterUid", request.user.get("id").getAsLong());
        complaint.addProperty("path", request.path);
        complaint.addProperty("createDate", now());
        server.table("complaints").add(complaint);
        return null;
    }

    private static JsonObject ownVideo(AppServer server, AppServer.Request request) throws AppServer.ApiError {
        JsonObject video = server.find("videos", "id", request.body.has("id") ? request.body.get("id").getAsLong() : 0);
        if (video == null) {
            throw new AppServer.ApiError(404, "视频不存在");
        }
        if (video.get("uid").getAsLong() != request.user.get("id").getAsLong()) {
            throw new AppServer.ApiError(403, "只能编辑自己的作品");
        }
        return video;
    }

    /** The fields an edit or a forward sets: title, desc, original, goodsIds (those sent). */
    private static void edit(JsonObject video, JsonObject dto) {
        for (String field : new String[]{"title", "desc", "goodsIds"}) {
            if (dto.has(field) && !dto.get(field).isJsonNull()) {
                video.addProperty(field, dto.get(field).getAsString());
            }
        }
        if (dto.has("original") && !dto.get("original").isJsonNull()) {
            video.addProperty("original", dto.get("original").getAsInt());
        }
    }

    /** One page of music, as ugckit's MusicListModel reads it: {bgmList, pageNo}; bcid > 0 = collected. */
    private static Object bgmPage(AppServer server, AppServer.Request request, boolean mine) {
        String keywords = request.param("keywords") == null ? "" : request.param("keywords").trim();
        int pageNo = Math.max(1, (int) request.longParam("pageNo"));
        JsonArray all = new JsonArray();
        for (JsonElement row : server.table("bgms")) {
            JsonObject bgm = row.getAsJsonObject();
            JsonObject collect = request.user == null ? null : collectOf(server, request.user, bgm.get("id").getAsLong());
            if ((mine && collect == null)
                    || !(text(bgm, "title").contains(keywords) || text(bgm, "singer").contains(keywords))) {
                continue;
            }
            JsonObject item = bgm.deepCopy();
            item.addProperty("bgmUrl", server.host() + "/aguoyu/video/bgmFile/" + bgm.get("id").getAsLong() + ".mp3");
            item.addProperty("bcid", collect == null ? 0 : collect.get("id").getAsLong());
            all.add(item);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(all.size(), pageNo * PAGE_SIZE); i++) {
            page.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("bgmList", page);
        answer.addProperty("pageNo", pageNo);
        return answer;
    }

    private static JsonObject collectOf(AppServer server, JsonObject user, long bgmId) {
        for (JsonElement row : server.table("bgmCollects")) {
            JsonObject collect = row.getAsJsonObject();
            if (collect.get("uid").getAsLong() == user.get("id").getAsLong() && collect.get("bgmId").getAsLong() == bgmId) {
                return collect;
            }
        }
        return null;
    }

    /** The first file part of a multipart body (name, type, bytes); plain fields go to fields. */
    private static Object[] multipart(AppServer.Request request, Map<String, String> fields) {
        String boundary = "--" + request.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(request.raw, StandardCharsets.ISO_8859_1);
        Object[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String fieldName = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                if (file == null) {
                    String type = head.matches("(?s).*Content-Type: *([^\\r\\n]+).*") ? head.replaceAll("(?s).*Content-Type: *([^\\r\\n]+).*", "$1") : null;
                    file = new Object[]{head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), type,
                            content.getBytes(StandardCharsets.ISO_8859_1)};
                }
            } else {
                fields.put(fieldName, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static JsonObject status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
