package com.torrono.cyapp.ui.live;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.WxUtils;
import com.torrono.cyapp.model.live.TCChatEntity;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.txvideo.play.ReportActivity;
import com.torrono.cyapp.utils.AppUtils;
import com.torrono.cyapp.utils.live.TCHTTPMgr;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** User 1 watches; the anchors and other members are IM devices driven through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TCAudienceActivityTest {
    private static final String ME = "prod_sampleapp_1";
    private AppServer server;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        JsonObject row = server.find("users", "id", 1);
        server.login(row);
        AppPreference.setUser(JSON.parseObject(row.toString(), UserInfo.class));
        UserConn.configGet(null, null); // as the login does
        boolean[] done = {false};
        UserConn.txLogin(new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                fail(msg);
            }
        });
        waitFor(() -> done[0] && AppCore.getConfiguration("XIAOYIIMGBASEURL") != null);
    }

    @Subscribe
    public void onEvent(HomeFlushEvent event) {
        events.add(event.getPosition());
    }

    /** The room opened as profiles and feeds open it (AppUtils.toLive from their screen), once its stream plays. */
    private TCAudienceActivity watch(String room) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.toLive(from, room);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        TCAudienceActivity a = Robolectric.buildActivity(TCAudienceActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.audience_background).getVisibility() == View.GONE);
        return a;
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** User n's IM device, in the room's group; answers its session. */
    private String member(int n, String room) throws Exception {
        String s = post("/im/login", "userID=prod_sampleapp_" + n).getJSONObject("data").getString("session");
        post("/im/group/join", "userID=prod_sampleapp_" + n + "&session=" + s + "&groupID=" + room);
        return s;
    }

    /** A live-room component message from user n to the room's group ("groupID=...") or to the viewer ("to=..."). */
    private void send(int n, String session, String target, String kind, String fields) throws Exception {
        String json = "{\"cmd\":\"" + kind + "\",\"data\":{\"userID\":\"prod_sampleapp_" + n + "\",\"userName\":\"用户" + n + "\",\"userAvatar\":\"\"" + fields + "}}";
        post("/im/send", "userID=prod_sampleapp_" + n + "&session=" + session + "&elemType=2&" + target
                + "&data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
    }

    private static String cmd(String cmd, String msg) {
        return ",\"cmd\":\"" + cmd + "\",\"msg\":\"" + msg + "\"";
    }

    /** What the viewer sent (decoded), in order. */
    private String sent() {
        StringBuilder out = new StringBuilder();
        for (JsonElement row : server.table("imMessages")) {
            JsonObject m = row.getAsJsonObject();
            if (ME.equals(m.get("from").getAsString()) && m.has("data")) {
                out.append(new String(Base64.getDecoder().decode(m.get("data").getAsString()), StandardCharsets.UTF_8)).append('\n');
            }
        }
        return out.toString();
    }

    private static List<String> chat(Activity a) {
        ListView list = a.findViewById(R.id.im_msg_listview);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TCChatEntity e = (TCChatEntity) list.getAdapter().getItem(i);
            lines.add(e.getSenderName() + "|" + e.getContent());
        }
        return lines;
    }

    /** The requests the app sends to WeChat (absent here), recorded. */
    private static List<Object> weChat() {
        List<Object> requests = new ArrayList<>();
        WxUtils.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) {
                requests.add(args[0]);
            }
            return m.getReturnType() == boolean.class ? false : null;
        });
        return requests;
    }

    @Test
    public void toLiveOpensTheRoomAndSaysWhenTheAnchorLeft() throws Exception {
        TCAudienceActivity a = watch("prod_sampleapp_2");
        assertEquals("阿木", ((TextView) a.findViewById(R.id.anchor_tv_broadcasting_time)).getText().toString());

        EventBus.getDefault().register(this);
        AppUtils.toLive(a, "prod_sampleapp_9");
        waitFor(() -> "主播已下播！".equals(ShadowToast.getTextOfLatestToast()));
        EventBus.getDefault().unregister(this);
        assertEquals(3, events.get(0));
    }
}
