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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.model.live.TCChatEntity;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;
import com.torrono.cyapp.utils.live.TCHTTPMgr;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** The anchor (user 1) broadcasts; the other members are IM devices driven through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TCCameraAnchorActivityTest {
    private static final String ROOM = "prod_sampleapp_1";
    private AppServer server;
    private ActivityController<TCCameraAnchorActivity> controller;
    private TCCameraAnchorActivity a;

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
        // as MomActivity starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCCameraAnchorActivity.class)
                .putExtra("room_title", "周末直播").putExtra("user_id", ROOM).putExtra("user_nick", "小梨")
                .putExtra("user_headpic", "").putExtra("cover_pic", server.host() + "/files/cover.png").putExtra("agent_show", 1);
        controller = Robolectric.buildActivity(TCCameraAnchorActivity.class, intent).setup();
        a = controller.get();
        waitFor(() -> a.myRoomId != null);
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject post(String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** User n's IM device: logged in, in the room's group; answers its session. */
    private String member(int n) throws Exception {
        String user = "prod_sampleapp_" + n;
        String session = post("/im/login", "application/x-www-form-urlencoded", "userID=" + user).getJSONObject("data").getString("session");
        post("/im/group/join", "application/x-www-form-urlencoded", "userID=" + user + "&session=" + session + "&groupID=" + ROOM);
        return session;
    }

    /** A message of the live-room component from user n: to the room's group, or to the anchor (toAnchor). */
    private void send(int n, String session, boolean toAnchor, String kind, String fields) throws Exception {
        String user = "prod_sampleapp_" + n;
        String json = "{\"cmd\":\"" + kind + "\",\"data\":{\"userID\":\"" + user + "\",\"userName\":\"用户" + n + "\",\"userAvatar\":\"\"" + fields + "}}";
        post("/im/send", "application/x-www-form-urlencoded", "userID=" + user + "&session=" + session + "&elemType=2"
                + (toAnchor ? "&to=" + ROOM : "&groupID=" + ROOM)
                + "&data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
    }

    /** The messages the anchor sent to user n (or to the room when n is 0). */
    private String sentTo(int n) {
        StringBuilder out = new StringBuilder();
        for (JsonElement row : server.table("imMessages")) {
            JsonObject m = row.getAsJsonObject();
            if (ROOM.equals(m.get("from").getAsString()) && (n == 0 ? m.has("groupID") : ("prod_sampleapp_" + n).equals(m.has("to") ? m.get("to").getAsString() : null))) {
                out.append(new String(Base64.getDecoder().decode(m.get("data").getAsString()), StandardCharsets.UTF_8));
            }
        }
        return out.toString();
    }

    @Test
    public void broadcastIsListedCountsMembersShowsChatAndEndsOnExit() throws Exception {
        assertTrue(server.find("liveRooms", "roomID", ROOM).get("roomInfo").getAsString().contains("\"title\":\"周末直播\""));
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("00:00:03", ((TextView) a.findViewById(R.id.anchor_tv_broadcasting_time)).getText().toString());

        String s3 = member(3);
        send(3, s3, false, "CustomCmdMsg", ",\"cmd\":\"2\",\"msg\":\"\"");
        send(3, s3, false, "CustomTextMsg", ",\"text\":\"主播好\"");
        TextView count = a.findViewById(R.id.anchor_tv_member_counts);
        waitFor(() -> "1".equals(count.getText().toString()));
        RecyclerView avatars = a.findViewById(R.id.anchor_rv_avatar);
        assertEquals(1, avatars.getAdapter().getItemCount());
        ListView chat = a.findViewById(R.id.im_msg_listview);
        waitFor(() -> chat.getAdapter().getCount() == 2);
        assertEquals("主播好", ((TCChatEntity) chat.getAdapter().getItem(1)).getContent());
        send(3, s3, false, "CustomCmdMsg", ",\"cmd\":\"3\",\"msg\":\"\"");
        waitFor(() -> "0".equals(count.getText().toString()));

        click(a.findViewById(R.id.iv_btn_back));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
        waitFor(() -> server.find("liveRooms", "roomID", ROOM) == null);
        assertFalse(server.find("users", "id", 1).has("roomId"));
    }

    @Test
    public void toolsSwitchCameraTorchBeautyMusicAndLog() throws Exception {
        click(a.findViewById(R.id.anchor_btn_flash));
        assertEquals("打开闪光灯失败", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.switch_cam));
        click(a.findViewById(R.id.anchor_btn_flash));
        assertEquals(1, ShadowToast.shownToastCount());

        click(a.findViewById(R.id.beauty_btn));
        Dialog beauty = ShadowDialog.getLatestDialog();
        click(beauty.findViewById(R.id.mb_layout));
        ((SeekBar) beauty.findViewById(R.id.top_sb)).setProgress(6);
        assertEquals(6f, MLVBLiveRoom.sharedInstance(a).getBeautyManager().getWhitenessLevel(), 0);

        click(a.findViewById(R.id.btn_audio_effect));
        assertEquals(View.VISIBLE, a.findViewById(R.id.anchor_audio_control).getVisibility());
        click(a.findViewById(R.id.btn_select_bgm));
        Intent picker = shadowOf(a).getNextStartedActivity();
        File song = new File(a.getCacheDir(), "song.mp3");
        Files.write(song.toPath(), new byte[1024]);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertEquals("song.mp3", ((TextView) a.findViewById(R.id.tv_bgm_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.anchor_ll_audio_plugin).getVisibility());
        click(a.findViewById(R.id.btn_audio_close));
        assertEquals(View.GONE, a.findViewById(R.id.anchor_ll_audio_plugin).getVisibility());

        click(a.findViewById(R.id.btn_log));
        assertEquals(View.VISIBLE, ((ViewGroup) a.findViewById(R.id.anchor_video_view)).getChildAt(0).getVisibility());
    }

    /** Live account n pushes into the room, as its component does after an accepted request. */
    private void joinAsPusher(int n, String session) throws Exception {
        String account = "{\"userid\":\"prod_sampleapp_" + n + "\",\"password\":\"pwd" + n + "\"}";
        post("/live/register", "application/json", account);
        String token = post("/live/login", "application/json", account).getJSONObject("data").getString("token");
        post("/liveroom/add_pusher", "application/json", "{\"token\":\"" + token + "\",\"roomID\":\"" + ROOM + "\"}");
        send(n, session, false, "notifyPusherChange", "");
    }

    private static final String REQUEST = ",\"type\":\"request\",\"roomID\":\"" + ROOM + "\",\"reason\":\"\"";

    @Test
    public void linkMicAcceptedShowsTheRemoteViewAndKickFreesIt() throws Exception {
        String s3 = member(3);
        send(3, s3, true, "linkmic", REQUEST);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> sentTo(3).contains("accept"));
        joinAsPusher(3, s3);
        View kick = a.findViewById(R.id.btn_kick_out1);
        waitFor(() -> kick.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_player1).getVisibility());
        click(kick);
        assertEquals(View.GONE, a.findViewById(R.id.video_player1).getVisibility());
        waitFor(() -> sentTo(3).contains("kickout"));
    }

    @Test
    public void linkMicRefusedWhilePendingOrWithThreeJoinedAndDialogTimesOut() throws Exception {
        String s2 = member(2);
        String s3 = member(3);
        send(3, s3, true, "linkmic", REQUEST);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog pending = ShadowAlertDialog.getLatestAlertDialog();
        send(2, s2, true, "linkmic", REQUEST);
        waitFor(() -> sentTo(2).contains("请稍后，主播正在处理其它人的连麦请求"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(pending.isShowing());

        for (int n = 4; n <= 6; n++) {
            joinAsPusher(n, member(n));
        }
        waitFor(() -> a.findViewById(R.id.btn_kick_out3).getVisibility() == View.VISIBLE);
        send(2, s2, true, "linkmic", REQUEST);
        waitFor(() -> sentTo(2).contains("主播端连麦人数超过最大限制"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == pending);
    }

    @Test
    public void recommendedGoodIsStoredAndSentAndTheListRefreshesAfterAddingGoods() throws Exception {
        click(a.findViewById(R.id.anchor_goods_bt));
        Dialog goods = ShadowDialog.getLatestDialog();
        TextView title = goods.findViewById(R.id.tv_title);
        waitFor(() -> "直播商品(1)".equals(title.getText().toString()));
        RecyclerView list = goods.findViewById(R.id.recyclerview);
        click(list.getChildAt(0).findViewById(R.id.add_bt));
        waitFor(() -> sentTo(0).contains("\"cmd\":\"10\""));
        waitFor(() -> server.find("liveRooms", "roomID", ROOM).getAsJsonObject("custom").has("recommendGoods"));
        assertTrue(server.find("liveRooms", "roomID", ROOM).getAsJsonObject("custom").get("recommendGoods").getAsString().contains("保湿面霜"));

        click(goods.findViewById(R.id.tv_add_goods));
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowGoodActivity.class.getName(), add.getComponent().getClassName());
        server.find("shopWindow", "id", 2).addProperty("checkFlag", "1");
        click(Robolectric.buildActivity(ShowGoodActivity.class, add).setup().get().findViewById(R.id.finish_bt));
        waitFor(() -> "直播商品(2)".equals(title.getText().toString()));
    }

    @Test
    public void shareCopiesTheRoomLinkAndHeadOpensOwnInfoCard() throws Exception {
        click(a.findViewById(R.id.btn_share));
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        click(items.getChildAt(2));
        String link = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("id=" + ROOM + "&") && link.contains("uid=1&"));

        click(a.findViewById(R.id.anchor_iv_head_icon));
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.name_tv);
        waitFor(() -> "小梨".equals(name.getText().toString()));
    }
}
