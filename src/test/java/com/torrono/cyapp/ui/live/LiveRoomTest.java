/*
 * Tests going live and watching a live room as user 1, each test running against AppServer with
 * its users, rooms and goods. The room's other members are IM sessions made by device() and driven
 * by send(), which wraps a component message as JSON, then Base64, then a form post. Whatever the
 * app sent is read back by sent() from the server's imMessages table, and room() reads the
 * server's room row. Screens are built with Robolectric from the intents the previous screen
 * started, and most taps go through click(), which also runs the main looper so posted work
 * completes. setUp completes the live account login before each test opens a screen.
 */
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
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.WxUtils;
import com.torrono.cyapp.model.LivePre;
import com.torrono.cyapp.model.PreBeautyModel;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.model.live.TCChatEntity;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;
import com.torrono.cyapp.ui.txvideo.play.ReportActivity;
import com.torrono.cyapp.utils.AppUtils;
import com.torrono.cyapp.utils.live.TCHTTPMgr;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/**
 * Going live (TCAnchorPrepareActivity, TCCameraAnchorActivity) and watching (TCAudienceActivity)
 * as user 1; the room's other members are IM devices driven through the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * IM ids of users 1, 2 and 3; a room's id is its anchor's IM id, as room(ME) and room(AMU)
     * show.
     */
    private static final String ME = "prod_sampleapp_1", AMU = "prod_sampleapp_2", CHENG = "prod_sampleapp_3";
    /**
     * A recommended-good payload as rooms store it, with goodsId 1; tests edit it by string
     * replacement, e.g. ":1," to ":5," changes only the goodsId.
     */
    private static final String GOOD = "{\"goodsId\":1,\"goodsName\":\"保湿面霜\",\"retailPrice\":\"89.00\",\"goodsImageUrl\":\"/goods/1.png\",\"isRecommend\":1}";
    private AppServer server;
    /**
     * HomeFlushEvent positions received while this test object is registered on EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    /** User 1 logged in as the app's login leaves it: token, user, config and the live account. */
    @Before
    public void setUp() throws Exception {
        // Clears stored preferences first so nothing of an earlier login remains.
        AppPreference.clearAppPreferences();
        server = TestSupport.server();
        // Camera, microphone, storage and phone-state permissions are granted up front so that no
        // screen stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        logIn(1);
        boolean[] done = {false};
        // The live account login answers through a callback; done is a one-element array so the
        // callback can set it, and a failure fails the test.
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
        waitFor(() -> done[0]);
    }

    /**
     * Logs user id in on the server, stores the same user row in preferences, then reloads the app
     * configuration; clearing XIAOYIIMGBASEURL first makes the wait end only on the new configGet
     * answer, not on a value left from an earlier login.
     */
    private void logIn(long id) throws Exception {
        server.login(server.find("users", "id", id));
        AppPreference.setUser(JSON.parseObject(server.find("users", "id", id).toString(), UserInfo.class));
        AppCore.setConfiguration("XIAOYIIMGBASEURL", null);
        UserConn.configGet(null, null);
        waitFor(() -> AppCore.getConfiguration("XIAOYIIMGBASEURL") != null);
    }

    /**
     * Logs in as id and opens the prepare screen; restart is passed as the livePre extra, null for
     * a fresh start.
     */
    private TCAnchorPrepareActivity prepare(long id, LivePre restart) throws Exception {
        logIn(id);
        return Robolectric.buildActivity(TCAnchorPrepareActivity.class, new Intent().putExtra("livePre", restart)).setup().get();
    }

    /**
     * Gives the screen a LivePre with a cover URL already set, so a start gets past the cover
     * requirement.
     */
    private TCAnchorPrepareActivity withCover(long id) throws Exception {
        LivePre pre = new LivePre();
        pre.setType(1);
        pre.setmPreBeautyModel(new PreBeautyModel());
        pre.setCurrentCoverUrl(server.host() + "/files/cover.png");
        return prepare(id, pre);
    }

    private static void start(Activity a, String title) {
        ((EditText) a.findViewById(R.id.title_et)).setText(title);
        tap(a, R.id.to_live_bt);
    }

    /** The cover chooser (0 拍照, 1 从相册选择); answers the picker started. */
    private static Intent chooseCover(Activity a, int item) {
        // The looper is run so the chooser dialog is showing before its row is clicked; getChildAt
        // takes a laid-out child, so item counts rows on screen.
        tap(a, R.id.add_iv);
        shadowOf(Looper.getMainLooper()).idle();
        click(((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv)).getChildAt(item));
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next screen from started, after MomActivity's one-second wait when it goes through it. */
    private static Intent next(Activity from) {
        // from must have started an activity, or intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent.getComponent().getClassName().equals(MomActivity.class.getName())) {
            Activity mom = Robolectric.buildActivity(MomActivity.class, intent).setup().get();
            // MomActivity starts its next screen after one second, so one second of looper time
            // passes before that screen is read.
            idle(1);
            intent = shadowOf(mom).getNextStartedActivity();
        }
        return intent;
    }

    private TCCameraAnchorActivity broadcast() throws Exception {
        // Extras as the prepare screen passes them; agent_show is 1 here, where a members-only
        // start passes 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCCameraAnchorActivity.class)
                .putExtra("room_title", "周末直播").putExtra("user_id", ME).putExtra("user_nick", "小梨")
                .putExtra("user_headpic", "").putExtra("cover_pic", server.host() + "/files/c.png").putExtra("agent_show", 1);
        TCCameraAnchorActivity a = Robolectric.buildActivity(TCCameraAnchorActivity.class, intent).setup().get();
        // myRoomId is set once the room exists, which tests need before they use the room's server
        // row or IM group.
        waitFor(() -> a.myRoomId != null);
        return a;
    }

    /** The room opened as profiles and feeds open it (AppUtils.toLive from their screen), once it plays. */
    private TCAudienceActivity watch(String room) throws Exception {
        // A bare Activity plays the screen that calls toLive, and the audience screen is built
        // from the intent it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.toLive(from, room);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        TCAudienceActivity a = Robolectric.buildActivity(TCAudienceActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The background view is hidden once playback begins, which is when watch returns.
        waitFor(() -> view(a, R.id.audience_background).getVisibility() == View.GONE);
        return a;
    }

    /**
     * root must be an Activity or a Dialog; anything else fails the cast.
     */
    private static View view(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((Dialog) root).findViewById(id);
    }

    private static String text(Object root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static boolean shown(Object root, int id) {
        return view(root, id).getVisibility() == View.VISIBLE;
    }

    private static void click(View view) {
        // performClick is true only when a click listener ran, so tapping a view without one fails
        // at once; the looper run lets posted work finish before the next assertion.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Object root, int id) {
        click(view(root, id));
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs what was posted for that span, such as timers
        // and delayed dismissals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Dialog dialog(FragmentActivity a, String tag) {
        // The dialog of the support DialogFragment with that tag; throws if none is attached.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * The server's room row whose roomID is id, or null once the room is gone.
     */
    private JsonObject room(String id) {
        return server.find("liveRooms", "roomID", id);
    }

    /**
     * Sends body as JSON when it starts with "{", otherwise as a form, and answers the whole JSON
     * reply, not only its data.
     */
    private JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** User n's IM device, in the room's group; answers its session. */
    private String device(int n, String room) throws Exception {
        // Logs prod_sampleapp_n into IM and joins group room with the new session.
        String s = post("/im/login", "userID=prod_sampleapp_" + n).getJSONObject("data").getString("session");
        post("/im/group/join", "userID=prod_sampleapp_" + n + "&session=" + s + "&groupID=" + room);
        return s;
    }

    /** A live-room component message from user n to a group ("groupID=...") or a user ("to=..."). */
    private void send(int n, String session, String target, String kind, String fields) throws Exception {
        // fields is spliced in after userAvatar, so it must be empty or start with a comma; e.g.
        // cmd("2", "") yields ,"userAvatar":"","cmd":"2","msg":"" inside data. The JSON is
        // Base64-encoded, then URL-encoded for the form, and elemType 2 sends it as data, the
        // field sent() reads back.
        String json = "{\"cmd\":\"" + kind + "\",\"data\":{\"userID\":\"prod_sampleapp_" + n + "\",\"userName\":\"用户" + n + "\",\"userAvatar\":\"\"" + fields + "}}";
        // target is a raw form pair: groupID=... for the room or to=... for one user.
        post("/im/send", "userID=prod_sampleapp_" + n + "&session=" + session + "&elemType=2&" + target
                + "&data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
    }

    /**
     * msg is inserted without escaping, so a msg holding quotes must escape them first, as the
     * recommend test does for its good JSON.
     */
    private static String cmd(String cmd, String msg) {
        return ",\"cmd\":\"" + cmd + "\",\"msg\":\"" + msg + "\"";
    }

    /**
     * Decodes the data of every message ME sent with data, one per line, so tests can search it
     * for commands; plain texts without data are left out.
     */
    private String sent() {
        StringBuilder out = new StringBuilder();
        synchronized (server) { // the server's handlers add messages under this lock
            for (JsonElement row : server.table("imMessages")) {
                JsonObject m = row.getAsJsonObject();
                if (ME.equals(m.get("from").getAsString()) && m.has("data")) {
                    out.append(new String(Base64.getDecoder().decode(m.get("data").getAsString()), StandardCharsets.UTF_8)).append('\n');
                }
            }
        }
        return out.toString();
    }

    private static List<String> chat(Activity a) {
        // Each chat line reads sender|content; notices have an empty sender, e.g. "|用户3加入直播".
        ListView list = a.findViewById(R.id.im_msg_listview);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TCChatEntity e = (TCChatEntity) list.getAdapter().getItem(i);
            lines.add(e.getSenderName() + "|" + e.getContent());
        }
        return lines;
    }

    /** The requests the app sends to WeChat (an app absent here). */
    private static List<Object> weChat() {
        List<Object> requests = new ArrayList<>();
        // Installs a proxy as the app's WeChat API: sendReq arguments are recorded in the returned
        // list, boolean methods answer false and the rest answer null.
        WxUtils.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) {
                requests.add(args[0]);
            }
            return m.getReturnType() == boolean.class ? false : null;
        });
        return requests;
    }

    /**
     * Receives HomeFlushEvent only while the test is registered on EventBus.
     */
    @Subscribe
    public void onEvent(HomeFlushEvent event) {
        events.add(event.getPosition());
    }

    // ---- preparing ----

    @Test
    public void prepareShowsPreviewWithBeautyAndAgentsSeeGoodsAndMemberOption() throws Exception {
        // User 1 sees the goods count and the member-visibility option; user 3, opened at the end,
        // sees no goods entry.
        TCAnchorPrepareActivity a = prepare(1, null);
        waitFor(() -> "共1件商品".equals(text(a, R.id.goods_count_tv)));
        assertTrue(shown(a, R.id.lay_member_visibility));
        TXBeautyManager beauty = VideoRecordSDK.getInstance().getRecorder().getBeautyManager();
        // The preview's beauty level starts at 4.
        assertEquals(4f, beauty.getBeautyLevel(), 0);
        tap(a, R.id.beauty_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // mb_layout points the slider at whiteness; the slider value reaches the manager directly,
        // and reset puts whiteness back to 1.
        tap(dialog, R.id.mb_layout);
        ((SeekBar) view(dialog, R.id.top_sb)).setProgress(7);
        assertEquals(7f, beauty.getWhitenessLevel(), 0);
        tap(dialog, R.id.reset_layout);
        assertEquals(1f, beauty.getWhitenessLevel(), 0);
        tap(a, R.id.goods_layout);
        assertEquals(ShowGoodActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logs in as user 3 within the same test and opens a new prepare screen to check that the
        // goods entry is hidden for that user.
        assertFalse(shown(prepare(3, null), R.id.goods_layout));
    }

    @Test
    public void beautyTakesTheFirstDragOfTheTypeItOpensOn() throws Exception {
        TCAnchorPrepareActivity a = prepare(1, null);
        tap(a, R.id.beauty_iv);
        ((SeekBar) view(ShadowDialog.getLatestDialog(), R.id.top_sb)).setProgress(7);
        assertEquals(7f, VideoRecordSDK.getInstance().getRecorder().getBeautyManager().getBeautyLevel(), 0);
    }

    @Test
    public void albumCoverIsUploadedThenStartGoesLive() throws Exception {
        TCAnchorPrepareActivity a = prepare(1, null);
        // Item 1 is the album; its request is answered with a three-byte file in the cache
        // directory.
        Intent album = chooseCover(a, 1);
        File image = new File(a.getCacheDir(), "album.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> ((ImageView) view(a, R.id.add_iv)).getDrawable() != null);
        // The checkbox marks the live as members only, which turns agent_show into 2.
        view(a, R.id.checkbox).performClick(); // members only
        start(a, "周末直播");
        // Starting finishes the prepare screen; next() follows through MomActivity when the app
        // routes through it.
        waitFor(a::isFinishing);
        Intent live = next(a);
        assertEquals(TCCameraAnchorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(ME, live.getStringExtra("user_id"));
        assertEquals(2, live.getIntExtra("agent_show", 1));
        // The cover handed on ends with the key of the first upload, so the album image was
        // uploaded before going live.
        assertTrue(live.getStringExtra("cover_pic").endsWith(server.table("uploads").get(0).getAsJsonObject().get("key").getAsString()));
    }

    @Test
    public void cameraCoverRestartsTheScreenWhichUploadsIt() throws Exception {
        TCAnchorPrepareActivity a = prepare(1, null);
        // change_iv switches the camera before the cover is taken; the last assertion checks that
        // the recorder config is not on the front camera after the restart.
        tap(a, R.id.change_iv);
        Intent camera = chooseCover(a, 0);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the EXTRA_OUTPUT uri, so the test itself writes the photo under
        // that name in external storage before answering the result.
        Files.write(new File(Environment.getExternalStorageDirectory(), photo.getLastPathSegment()).toPath(), new byte[]{4, 5, 6});
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Taking a photo restarts the prepare screen; the restarted screen, not the old one,
        // uploads the photo and shows it.
        TCAnchorPrepareActivity restarted = Robolectric.buildActivity(TCAnchorPrepareActivity.class, next(a)).setup().get();
        waitFor(() -> server.table("uploads").size() == 1);
        waitFor(() -> ((ImageView) view(restarted, R.id.add_iv)).getDrawable() != null);
        assertFalse(UGCKitRecordConfig.getInstance().mFrontCamera);
    }

    @Test
    public void startRefusesNoTitleNoCoverLongTitleNoNetworkAndIncompleteProfiles() throws Exception {
        // A blank nickname counts as an incomplete profile, which is found only after a server
        // answer, hence the wait.
        server.find("users", "id", 2).addProperty("nickName", " ");
        TCAnchorPrepareActivity b = withCover(2);
        start(b, "周末直播");
        waitFor(() -> "用户信息未完善".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(b).getNextStartedActivity());
        // These refusals are checked straight after each tap, with no wait: no cover, then an
        // empty title, then a 16-character title against the maximum of 15, then no active
        // network.
        start(prepare(1, null), "周末直播");
        assertEquals("还没有标题或封面", ShadowToast.getTextOfLatestToast());
        TCAnchorPrepareActivity a = withCover(1);
        start(a, "");
        assertEquals("还没有标题或封面", ShadowToast.getTextOfLatestToast());
        start(a, "一二三四五六七八九十一二三四五六");
        assertEquals("直播标题过长 ,最大长度为15", ShadowToast.getTextOfLatestToast());
        // The active network is cleared for the last check, and nothing restores it for the rest
        // of the test.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(a, "周末直播");
        assertEquals("当前网络环境不能发布直播", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void realNameVerificationOfAnUnverifiedAnchorPassesBackToThePrepareScreen() throws Exception {
        // User 3 is not verified, so starting opens the verification prompt tagged "dialog".
        TCAnchorPrepareActivity a = withCover(3);
        start(a, "周末直播");
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        tap(dialog(a, "dialog"), R.id.tv_confirm);
        Intent toAuth = shadowOf(a).getNextStartedActivity();
        AuthenticationPreActivity auth = Robolectric.buildActivity(AuthenticationPreActivity.class, toAuth).setup().get();
        ((EditText) view(auth, R.id.name_et)).setText("陈橙");
        ((EditText) view(auth, R.id.idcard_et)).setText("510107200101150021");
        // The verify button is not clickable until the agreement, ty_tv, is ticked.
        assertFalse(view(auth, R.id.to_auth_bt).isClickable());
        tap(auth, R.id.ty_tv);
        tap(auth, R.id.to_auth_bt);
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Intent face = shadowOf(auth).getNextStartedActivity();
        // The face check is started with a token, and its button finishes it with RESULT_OK; the
        // results are then passed back by hand, from check to auth to prepare.
        ToAuthActivity check = Robolectric.buildActivity(ToAuthActivity.class, face).setup().get();
        tap(check, R.id.to_auth_bt);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        shadowOf(auth).receiveResult(face, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        shadowOf(a).receiveResult(toAuth, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("认证通过", ShadowToast.getTextOfLatestToast());
        // Passing verification restarts the prepare screen, and the token given to the face check
        // is the one stored in liveAuth for user 3.
        assertEquals(TCAnchorPrepareActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(face.getStringExtra("token"), server.find("liveAuth", "uid", 3).get("token").getAsString());
    }

    @Test
    public void idNumberIsCheckedBeforeAskingTheServerAndTheAgreementOpens() throws Exception {
        logIn(3);
        AuthenticationPreActivity auth = Robolectric.buildActivity(AuthenticationPreActivity.class).setup().get();
        ((EditText) view(auth, R.id.name_et)).setText("陈橙");
        ((EditText) view(auth, R.id.idcard_et)).setText("51010720010115");
        tap(auth, R.id.ty_tv);
        tap(auth, R.id.to_auth_bt);
        assertEquals("用户身份证不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("liveAuth", "uid", 3));
        tap(auth, R.id.tv_agreement);
        assertTrue(shadowOf(auth).getNextStartedActivity().getExtras().getString("url").endsWith("/agreement.html"));
    }

    // ---- broadcasting ----

    @Test
    public void broadcastIsListedCountsMembersShowsChatAndEndsOnExit() throws Exception {
        TCCameraAnchorActivity a = broadcast();
        // The room row is keyed by the anchor's IM id, and its roomInfo holds the title.
        assertTrue(room(ME).get("roomInfo").getAsString().contains("\"title\":\"周末直播\""));
        // Three one-second looper steps move the broadcast timer to 00:00:03.
        idle(1);
        idle(1);
        idle(1);
        assertEquals("00:00:03", text(a, R.id.anchor_tv_broadcasting_time));
        String s3 = device(3, ME);
        // Command 2 is a join: it adds a sender-less notice, one avatar and a member, and the text
        // after it shows under 用户3.
        send(3, s3, "groupID=" + ME, "CustomCmdMsg", cmd("2", ""));
        send(3, s3, "groupID=" + ME, "CustomTextMsg", ",\"text\":\"主播好\"");
        waitFor(() -> chat(a).size() == 2 && "1".equals(text(a, R.id.anchor_tv_member_counts)));
        assertEquals("[|用户3加入直播, 用户3|主播好]", chat(a).toString());
        assertEquals(1, ((RecyclerView) view(a, R.id.anchor_rv_avatar)).getAdapter().getItemCount());
        // Command 3 is a quit, taking the member count back to 0.
        send(3, s3, "groupID=" + ME, "CustomCmdMsg", cmd("3", ""));
        waitFor(() -> "0".equals(text(a, R.id.anchor_tv_member_counts)));
        tap(a, R.id.iv_btn_back);
        // The exit dialog's positive button ends the live: the activity finishes and the server's
        // room row goes.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
        waitFor(() -> room(ME) == null);
    }

    @Test
    public void anchorToolsSwitchCameraTorchBeautyMusicAndLog() throws Exception {
        TCCameraAnchorActivity a = broadcast();
        // On the front camera the torch fails with a toast; after switching, the second tap adds
        // no toast, so the count stays at one.
        tap(a, R.id.anchor_btn_flash);
        assertEquals("打开闪光灯失败", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.switch_cam);
        tap(a, R.id.anchor_btn_flash); // the back camera has a torch
        assertEquals(1, ShadowToast.shownToastCount());
        tap(a, R.id.beauty_btn);
        Dialog beauty = ShadowDialog.getLatestDialog();
        tap(beauty, R.id.mb_layout);
        ((SeekBar) view(beauty, R.id.top_sb)).setProgress(6);
        // The anchor's slider drives MLVBLiveRoom's beauty manager, not the recorder's as on the
        // prepare screen.
        assertEquals(6f, MLVBLiveRoom.sharedInstance(a).getBeautyManager().getWhitenessLevel(), 0);
        tap(a, R.id.btn_audio_effect);
        tap(a, R.id.btn_select_bgm);
        File song = new File(a.getCacheDir(), "song.mp3");
        Files.write(song.toPath(), new byte[1024]);
        // The music picker is answered with a 1024-byte file; its name shows and the audio panel
        // stays open until btn_audio_close.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertEquals("song.mp3", text(a, R.id.tv_bgm_name));
        assertTrue(shown(a, R.id.anchor_ll_audio_plugin));
        tap(a, R.id.btn_audio_close);
        assertFalse(shown(a, R.id.anchor_ll_audio_plugin));
        tap(a, R.id.btn_log);
        // btn_log makes the first child of the video view visible.
        assertEquals(View.VISIBLE, ((ViewGroup) view(a, R.id.anchor_video_view)).getChildAt(0).getVisibility());
    }

    /**
     * Fields of a link-mic request to the anchor's room with an empty reason, to pass to send with
     * kind "linkmic".
     */
    private static final String REQUEST = ",\"type\":\"request\",\"roomID\":\"" + ME + "\",\"reason\":\"\"";

    /** Live account n pushes into the anchor's room, as its component does once accepted. */
    private void joinAsPusher(int n, String session) throws Exception {
        // Registers a live account for user n, logs it in, adds it to the anchor's room as a
        // pusher, then tells the group with notifyPusherChange so the anchor reloads its pushers.
        String account = "{\"userid\":\"prod_sampleapp_" + n + "\",\"password\":\"pwd" + n + "\"}";
        post("/live/register", account);
        String token = post("/live/login", account).getJSONObject("data").getString("token");
        post("/liveroom/add_pusher", "{\"token\":\"" + token + "\",\"roomID\":\"" + ME + "\"}");
        send(n, session, "groupID=" + ME, "notifyPusherChange", "");
    }

    @Test
    public void linkMicAcceptedShowsTheRemoteViewAndKickFreesIt() throws Exception {
        TCCameraAnchorActivity a = broadcast();
        String s3 = device(3, ME);
        send(3, s3, "to=" + ME, "linkmic", REQUEST);
        // The request shows as an alert; its positive button accepts, and the answer is read back
        // through sent().
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> sent().contains("\"result\":\"accept\""));
        joinAsPusher(3, s3);
        // The first remote slot shows with its kick button; kicking hides it at once and then
        // sends a kickout message.
        waitFor(() -> shown(a, R.id.btn_kick_out1));
        assertTrue(shown(a, R.id.video_player1));
        tap(a, R.id.btn_kick_out1);
        assertFalse(shown(a, R.id.video_player1));
        waitFor(() -> sent().contains("\"type\":\"kickout\""));
    }

    @Test
    public void linkMicRefusedWhilePendingOrWithThreeJoinedAndTheDialogTimesOut() throws Exception {
        TCCameraAnchorActivity a = broadcast();
        String s2 = device(2, ME);
        // User 3's request is left pending in its dialog while user 2 asks, and the second request
        // is refused by message instead of a second dialog.
        send(3, device(3, ME), "to=" + ME, "linkmic", REQUEST);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog pending = ShadowAlertDialog.getLatestAlertDialog();
        send(2, s2, "to=" + ME, "linkmic", REQUEST);
        waitFor(() -> sent().contains("请稍后，主播正在处理其它人的连麦请求"));
        // Ten seconds of looper time close the pending dialog without an answer.
        idle(10);
        assertFalse(pending.isShowing());
        // Users 4, 5 and 6 fill three pusher slots, which shows btn_kick_out3; a further request
        // is then refused as over the limit, and no new dialog opens.
        for (int n = 4; n <= 6; n++) {
            joinAsPusher(n, device(n, ME));
        }
        waitFor(() -> shown(a, R.id.btn_kick_out3));
        send(2, s2, "to=" + ME, "linkmic", REQUEST);
        waitFor(() -> sent().contains("主播端连麦人数超过最大限制"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == pending);
    }

    @Test
    public void recommendedGoodIsStoredAndSentAndTheListRefreshesAfterAddingGoods() throws Exception {
        TCCameraAnchorActivity a = broadcast();
        tap(a, R.id.anchor_goods_bt);
        Dialog goods = ShadowDialog.getLatestDialog();
        // The anchor's goods dialog lists the one good in user 1's window.
        waitFor(() -> "直播商品(1)".equals(text(goods, R.id.tv_title)));
        click(((RecyclerView) view(goods, R.id.recyclerview)).getChildAt(0).findViewById(R.id.add_bt));
        // Recommending sends command 10 to the room and stores the good's JSON in the room's
        // custom recommendGoods.
        waitFor(() -> sent().contains("\"cmd\":\"10\"") && room(ME).getAsJsonObject("custom").has("recommendGoods"));
        assertTrue(room(ME).getAsJsonObject("custom").get("recommendGoods").getAsString().contains("保湿面霜"));
        tap(goods, R.id.tv_add_goods);
        Intent add = shadowOf(a).getNextStartedActivity();
        // Setting checkFlag on window row 2 before finish_bt makes the goods dialog reload with
        // two goods.
        server.find("shopWindow", "id", 2).addProperty("checkFlag", "1"); // ticked there
        tap(Robolectric.buildActivity(ShowGoodActivity.class, add).setup().get(), R.id.finish_bt);
        waitFor(() -> "直播商品(2)".equals(text(goods, R.id.tv_title)));
    }

    @Test
    public void anchorSharesTheRoomLinkAndSeesOwnInfoCard() throws Exception {
        TCCameraAnchorActivity a = broadcast();
        tap(a, R.id.btn_share);
        // Item 2 of the share sheet copies the room link, which must carry the room id and the
        // anchor's user id as query values.
        click(((RecyclerView) view(ShadowDialog.getLatestDialog(), R.id.recycler_view)).getChildAt(2)); // 复制链接
        String link = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("id=" + ME + "&") && link.contains("uid=1&"));
        // The head icon opens the anchor's own card, which is waited on until the nickname has
        // loaded.
        tap(a, R.id.anchor_iv_head_icon);
        Dialog card = ShadowDialog.getLatestDialog();
        waitFor(() -> "小梨".equals(text(card, R.id.name_tv)));
    }

    // ---- watching ----

    @Test
    public void toLiveOpensTheRoomAndSaysWhenTheAnchorHasLeft() throws Exception {
        TCAudienceActivity a = watch(AMU);
        // For a viewer, the view the anchor screen uses for the timer shows the anchor's name.
        assertEquals("阿木", text(a, R.id.anchor_tv_broadcasting_time));
        // Registered only around the second toLive, so events collects what that call posts.
        EventBus.getDefault().register(this);
        // Room prod_sampleapp_9 is not live, so toLive toasts and posts a HomeFlushEvent with
        // position 3.
        AppUtils.toLive(a, "prod_sampleapp_9");
        waitFor(() -> "主播已下播！".equals(ShadowToast.getTextOfLatestToast()));
        EventBus.getDefault().unregister(this);
        assertEquals(3, events.get(0));
    }

    @Test
    public void watchingPlaysCountsShowsTheAnchorCardAndTheRecommendedGood() throws Exception {
        // The room starts with a recommended good and one other viewer, so joining makes the count
        // 2 and adds ME to the server's audiences.
        room(AMU).getAsJsonObject("custom").addProperty("recommendGoods", GOOD);
        JsonObject other = new JsonObject();
        other.addProperty("userID", CHENG);
        room(AMU).getAsJsonArray("audiences").add(other);
        // Installed before watching, so the tap on the recommend card is captured.
        List<Object> wx = weChat();
        TCAudienceActivity a = watch(AMU);
        assertEquals("2", text(a, R.id.anchor_tv_member_counts));
        assertTrue(room(AMU).getAsJsonArray("audiences").toString().contains(ME));
        waitFor(() -> sent().contains("\"cmd\":\"2\"") && shown(a, R.id.goods_iv));
        waitFor(() -> ((RecyclerView) view(a, R.id.anchor_rv_avatar)).getAdapter().getItemCount() == 2);
        // User 1 already follows the anchor, user 2, so the follow button is hidden.
        assertFalse(shown(a, R.id.gz_tv)); // already followed
        assertEquals("保湿面霜", text(a, R.id.tv_goods_name));
        tap(a, R.id.lay_recommend);
        // The tap launches a mini program whose path ends with the good's goodsId, 1.
        assertTrue(((WXLaunchMiniProgram.Req) wx.get(0)).path.endsWith("id=1"));
        // The anchor's command 10 carries a good as JSON inside msg, so its quotes are escaped;
        // the card then switches to the new name.
        send(2, device(2, AMU), "groupID=" + AMU, "CustomCmdMsg", cmd("10", GOOD.replace("保湿面霜", "口红").replace("\"", "\\\"")));
        waitFor(() -> "口红".equals(text(a, R.id.tv_goods_name)));
    }

    /**
     * Opens the comment input, a dialog tagged "tc", types message and confirms.
     */
    private static void type(TCAudienceActivity a, String message) {
        tap(a, R.id.tv_comment);
        ((EditText) view(dialog(a, "tc"), R.id.et_input_message)).setText(message);
        tap(dialog(a, "tc"), R.id.confirm_btn);
    }

    @Test
    public void chatSendsOwnLinesShowsOthersAndTheirNoticesButNoEcho() throws Exception {
        TCAudienceActivity a = watch(AMU);
        type(a, "你好主播");
        waitFor(() -> sent().contains("\"text\":\"你好主播\""));
        String s3 = device(3, AMU);
        send(3, s3, "groupID=" + AMU, "CustomCmdMsg", cmd("2", ""));
        send(3, s3, "groupID=" + AMU, "CustomTextMsg", ",\"text\":\"晚上好\"");
        // Commands 4, 6, 7, 8, 5 and 3 in turn, each giving one chat line in the order asserted
        // below; 7 and 5 carry their msg into the line.
        for (String[] notice : new String[][]{{"4", ""}, {"6", ""}, {"7", "口红"}, {"8", ""}, {"5", "飞过"}, {"3", ""}}) {
            send(3, s3, "groupID=" + AMU, "CustomCmdMsg", cmd(notice[0], notice[1]));
        }
        waitFor(() -> chat(a).size() == 10);
        assertEquals("[我：|你好主播, |用户3加入直播, 用户3|晚上好, |用户3点了个赞, 用户3|关注了主播, 用户3|正在前往购买口红, 用户3|分享了直播间, 用户3|飞过, |用户3退出直播]",
                chat(a).subList(1, 10).toString());
    }

    @Test
    public void aQuitCountsTheViewerOutAndAnUnreadableRecommendHidesTheCard() throws Exception {
        room(AMU).getAsJsonObject("custom").addProperty("recommendGoods", GOOD);
        TCAudienceActivity a = watch(AMU);
        waitFor(() -> shown(a, R.id.lay_recommend));
        // The count before a join and a quit from user 3 must equal the count after them.
        String count = text(a, R.id.anchor_tv_member_counts);
        String s3 = device(3, AMU);
        send(3, s3, "groupID=" + AMU, "CustomCmdMsg", cmd("2", ""));
        send(3, s3, "groupID=" + AMU, "CustomCmdMsg", cmd("3", ""));
        // A command 10 whose msg is not JSON hides the recommend card instead of keeping the old
        // good.
        send(3, s3, "groupID=" + AMU, "CustomCmdMsg", cmd("10", "not json"));
        waitFor(() -> chat(a).size() == 3 && !shown(a, R.id.lay_recommend));
        assertEquals(count, text(a, R.id.anchor_tv_member_counts));
    }

    @Test
    public void emptyMessagesAreDroppedAndThoseOverOneHundredSixtyBytesRefused() throws Exception {
        TCAudienceActivity a = watch(AMU);
        // 好 takes three bytes in UTF-8, so 53 of them make 159 bytes, and one more makes 162, over
        // the 160-byte limit.
        String longest = new String(new char[53]).replace('\0', '好'); // 159 bytes
        // The empty message is dropped and the over-long one ends with the toast; only the
        // 159-byte one is sent, leaving two chat lines.
        type(a, "");
        type(a, longest + "好");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(a, longest);
        waitFor(() -> sent().contains(longest));
        assertFalse(sent().contains(longest + "好"));
        assertEquals(2, chat(a).size());
    }

    @Test
    public void likesFlyOnEveryTapButCountTwoASecond() throws Exception {
        TCAudienceActivity a = watch(AMU);
        JsonObject custom = room(AMU).getAsJsonObject("custom");
        view(a, R.id.btn_like).performClick();
        // The first tap counts, taking the room's praise from 12 to 13.
        waitFor(() -> custom.get("praise").getAsInt() == 13);
        Thread.sleep(1100); // the rate window is real time
        ViewGroup hearts = (ViewGroup) view(a, R.id.heart_layout);
        int flying = hearts.getChildCount();
        // Three taps inside one second: each adds a flying heart, but only two count, so praise
        // reaches 15 and command 4 has gone out three times in all, which split turns into 4
        // parts.
        for (int i = 0; i < 3; i++) {
            view(a, R.id.btn_like).performClick();
        }
        assertEquals(flying + 3, hearts.getChildCount());
        waitFor(() -> custom.get("praise").getAsInt() == 15 && sent().split("\"cmd\":\"4\"").length == 4);
        // After the window passes, a single tap counts again, taking praise to 16.
        Thread.sleep(1100);
        view(a, R.id.btn_like).performClick();
        waitFor(() -> custom.get("praise").getAsInt() == 16);
    }

    @Test
    public void followFromTheCardTellsTheRoom() throws Exception {
        TCAudienceActivity a = watch(CHENG);
        // User 1 does not follow user 3, so the card offers the follow button; tapping it hides
        // the button, sends command 6 and stores the follows row.
        waitFor(() -> "关注".equals(text(a, R.id.gz_tv)));
        tap(a, R.id.gz_tv);
        waitFor(() -> !shown(a, R.id.gz_tv) && sent().contains("\"cmd\":\"6\""));
        assertTrue(server.table("follows").toString().contains("\"uid\":1,\"followUid\":3"));
    }

    @Test
    public void goodsListPutsTheRecommendedFirstAndChoosingOneTellsTheRoom() throws Exception {
        // Copies window rows 1 and 2 as rows 11 and 12 of the anchor, user 2, both checked, so the
        // room lists two goods.
        for (int id = 1; id <= 2; id++) {
            JsonObject good = server.find("shopWindow", "id", id).deepCopy();
            good.addProperty("id", 10 + id);
            good.addProperty("uid", 2);
            good.addProperty("checkFlag", "1");
            server.table("shopWindow").add(good);
        }
        // The recommended good gets goodsId 5; the first row and a path ending in id=5 show that
        // the recommended good comes first and that its tap uses that id.
        room(AMU).getAsJsonObject("custom").addProperty("recommendGoods", GOOD.replace(":1,", ":5,"));
        List<Object> wx = weChat();
        TCAudienceActivity a = watch(AMU);
        waitFor(() -> shown(a, R.id.goods_iv));
        tap(a, R.id.goods_iv);
        Dialog goods = ShadowDialog.getLatestDialog();
        waitFor(() -> "直播商品(2)".equals(text(goods, R.id.tv_title)));
        View first = ((RecyclerView) view(goods, R.id.recyclerview)).getChildAt(0);
        assertEquals("云南小粒咖啡", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        click(first.findViewById(R.id.add_bt));
        assertTrue(((WXLaunchMiniProgram.Req) wx.get(0)).path.endsWith("id=5"));
        // Choosing a good also sends command 7 with its name to the room.
        waitFor(() -> sent().contains("\"cmd\":\"7\",\"msg\":\"云南小粒咖啡\""));
    }

    @Test
    public void shareTellsTheRoomAndReportOpensWithTheRoom() throws Exception {
        TCAudienceActivity a = watch(AMU);
        tap(a, R.id.btn_share);
        // Opening the share sheet is enough to send command 8.
        waitFor(() -> sent().contains("\"cmd\":\"8\"") && ShadowDialog.getLatestDialog() != null);
        click(((RecyclerView) view(ShadowDialog.getLatestDialog(), R.id.recycler_view)).getChildAt(3)); // 举报
        // The report gets the room id and the anchor's user id, 2.
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(AMU, report.getStringExtra("roomId"));
        assertEquals(2L, report.getLongExtra("userId", 0));
    }

    @Test
    public void leavingAsksToFollowOnlyWhenNotFollowingAndTellsTheRoom() throws Exception {
        TCAudienceActivity followed = watch(AMU);
        waitFor(() -> shown(followed, R.id.goods_iv));
        // A followed anchor gets no prompt: back finishes at once, sends command 3 and empties the
        // server's audience list.
        followed.onBackPressed();
        assertTrue(followed.isFinishing());
        waitFor(() -> sent().contains("\"cmd\":\"3\""));
        assertEquals(0, room(AMU).getAsJsonArray("audiences").size());

        TCAudienceActivity a = watch(CHENG);
        waitFor(() -> "关注".equals(text(a, R.id.gz_tv)));
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = null;
        // The prompt is taken from the last DialogFragment attached, since its tag is not used
        // here.
        for (Fragment fragment : a.getSupportFragmentManager().getFragments()) {
            prompt = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : prompt;
        }
        assertEquals("关注并退出", text(prompt, R.id.tv_confirm));
        tap(prompt, R.id.tv_confirm);
        assertTrue(a.isFinishing());
        // Confirming follows and quits, with the anchor's IM id as the result.
        assertEquals(CHENG, shadowOf(a).getResultIntent().getStringExtra("pusher_id"));
        waitFor(() -> server.table("follows").toString().contains("\"uid\":1,\"followUid\":3"));
    }

    @Test
    public void theAnchorEndingShowsTheFinishCardAndAForcedOfflineLogsOut() throws Exception {
        TCAudienceActivity a = watch(AMU);
        send(2, device(2, AMU), "groupID=" + AMU, "notifyRoomDestroy", "");
        // The finish card is a framework DialogFragment tagged with the empty string, so it is
        // looked up through getFragmentManager, not the support one.
        waitFor(() -> a.getFragmentManager().findFragmentByTag("") != null);
        Dialog card = ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("")).getDialog();
        assertEquals("阿木", text(card, R.id.name_tv));
        tap(card, R.id.sure_bt);
        assertTrue(a.isFinishing());

        TCAudienceActivity b = watch(CHENG);
        // A second IM login for ME forces this device offline: the app logs out and opens
        // MainActivity.
        post("/im/login", "userID=" + ME); // the same account on another device
        waitFor(() -> !AppPreference.isLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewerLinkMicJoinsWhenAcceptedAndResetsWhenRejectedTimedOutOrKicked() throws Exception {
        TCAudienceActivity a = watch(AMU);
        String anchor = device(2, AMU);
        String answer = ",\"type\":\"response\",\"roomID\":\"" + AMU + "\",\"result\":\"";
        String[] camera = {Manifest.permission.CAMERA};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        a.onRequestPermissionsResult(100, camera, granted); // the only way in
        // The button stays disabled while the request waits for an answer.
        assertFalse(view(a, R.id.audience_btn_linkmic).isEnabled());
        waitFor(() -> sent().contains("\"type\":\"request\""));
        // A reject re-enables the button and toasts the reason it carries.
        send(2, anchor, "to=" + ME, "linkmic", answer + "reject\",\"reason\":\"主播拒绝了您的连麦请求\"");
        waitFor(() -> view(a, R.id.audience_btn_linkmic).isEnabled());
        assertEquals("主播拒绝了您的连麦请求", ShadowToast.getTextOfLatestToast());
        a.onRequestPermissionsResult(100, camera, granted);
        // With no answer, ten seconds of looper time time the request out with a toast.
        idle(10);
        assertEquals("连麦请求超时，主播没有做出回应", ShadowToast.getTextOfLatestToast());

        a.onRequestPermissionsResult(100, camera, granted);
        // This is the third request, so three request messages in all give four parts after split.
        waitFor(() -> sent().split("\"type\":\"request\"").length == 4);
        // An accept makes the app join as a pusher: ME appears in the room's pushers and the first
        // player shows, and a kickout then removes both.
        send(2, anchor, "to=" + ME, "linkmic", answer + "accept\"");
        JsonArray pushers = room(AMU).getAsJsonArray("pushers");
        waitFor(() -> pushers.toString().contains(ME));
        assertTrue(shown(a, R.id.video_player1));
        send(2, anchor, "to=" + ME, "linkmic", ",\"type\":\"kickout\",\"roomID\":\"" + AMU + "\"");
        waitFor(() -> !pushers.toString().contains(ME));
        assertFalse(shown(a, R.id.video_player1));
    }

    @Test
    public void aJoinFailingAfterTheAcceptFreesTheViewersPreview() throws Exception {
        TCAudienceActivity a = watch(AMU);
        String anchor = device(2, AMU);
        a.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> sent().contains("\"type\":\"request\""));
        // Removing the live token makes the join after the accept fail; String.valueOf keeps the
        // wait from throwing while no toast exists yet.
        server.find("liveAccounts", "userid", ME).remove("token"); // the live login has lapsed
        send(2, anchor, "to=" + ME, "linkmic", ",\"type\":\"response\",\"roomID\":\"" + AMU + "\",\"result\":\"accept\"");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连麦失败"));
        // The failed join must also free the preview slot.
        assertFalse(shown(a, R.id.video_player1));
    }

    @Test
    public void swipeMovesTheControlLayerAwayAndTheLogOverlayToggles() throws Exception {
        TCAudienceActivity a = watch(AMU);
        View root = view(a, R.id.audience_play_root);
        // A horizontal swipe from x 10 to x 400 at the same height.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, 500, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 400, 500, 0));
        idle(1);
        View layer = view(a, R.id.anchor_rl_controllLayer);
        // After a second the layer sits translated by its full width to the right; the second
        // check keeps a zero width from passing the first.
        assertEquals(layer.getWidth(), layer.getTranslationX(), 0);
        assertTrue(layer.getTranslationX() > 0);
        tap(a, R.id.btn_log);
        assertEquals(View.VISIBLE, ((ViewGroup) view(a, R.id.anchor_video_view)).getChildAt(0).getVisibility());
    }
}
