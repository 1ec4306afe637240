package com.torrono.cyapp.ui.live;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.model.LivePre;
import com.torrono.cyapp.model.PreBeautyModel;
import com.torrono.cyapp.net.UserConn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TCAnchorPrepareActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private TCAnchorPrepareActivity open(long userId, Intent intent) throws Exception {
        JsonObject row = server.find("users", "id", userId);
        server.login(row);
        AppPreference.setUser(JSON.parseObject(row.toString(), UserInfo.class));
        UserConn.configGet(null, null); // as the login does: the upload base URL
        waitFor(() -> AppCore.getConfiguration(ConfigKeys.QINIU_BASE_URL) != null);
        return Robolectric.buildActivity(TCAnchorPrepareActivity.class, intent).setup().get();
    }

    /** The next screen started by from, after MomActivity's one-second wait when it goes through it. */
    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent != null && MomActivity.class.getName().equals(intent.getComponent().getClassName())) {
            Activity mom = Robolectric.buildActivity(MomActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            intent = shadowOf(mom).getNextStartedActivity();
        }
        return intent;
    }

    /** A tap, then the main looper runs (ButterKnife takes one tap per frame). */
    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void preparesPreviewWithBeautyGoodsAndOptions() throws Exception {
        TCAnchorPrepareActivity a = open(1, null);
        TextView count = a.findViewById(R.id.goods_count_tv);
        waitFor(() -> count.getText().toString().startsWith("共"));
        assertEquals("共1件商品", count.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_member_visibility).getVisibility());
        TXBeautyManager beauty = VideoRecordSDK.getInstance().getRecorder().getBeautyManager();
        assertEquals(4f, beauty.getBeautyLevel(), 0);

        click(a.findViewById(R.id.beauty_iv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.mb_layout));
        ((SeekBar) dialog.findViewById(R.id.top_sb)).setProgress(7);
        assertEquals(7f, beauty.getWhitenessLevel(), 0);
        click(dialog.findViewById(R.id.reset_layout));
        assertEquals(1f, beauty.getWhitenessLevel(), 0);

        click(a.findViewById(R.id.goods_layout));
        assertEquals(ShowGoodActivity.class.getName(), className(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void nonAgentSeesNoGoodsOrMemberOption() throws Exception {
        TCAnchorPrepareActivity a = open(3, null);
        assertEquals(View.GONE, a.findViewById(R.id.goods_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lay_member_visibility).getVisibility());
    }

    /** The screen as the app restarts it (through MomActivity) with a cover already uploaded. */
    private TCAnchorPrepareActivity withCover(long userId) throws Exception {
        LivePre pre = new LivePre();
        pre.setType(1);
        pre.setFrontCameraFlag(true);
        pre.setmPreBeautyModel(new PreBeautyModel());
        pre.setCurrentCoverUrl(server.host() + "/files/cover.png");
        return open(userId, new Intent().putExtra("livePre", pre));
    }

    private static void pick(Dialog chooser, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        click(((RecyclerView) chooser.findViewById(R.id.rv)).getChildAt(item));
    }

    @Test
    public void albumCoverIsUploadedThenStartGoesLive() throws Exception {
        TCAnchorPrepareActivity a = open(1, null);
        click(a.findViewById(R.id.add_iv));
        pick(ShadowDialog.getLatestDialog(), 1);
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File image = new File(a.getCacheDir(), "album.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> ((ImageView) a.findViewById(R.id.add_iv)).getDrawable() != null);
        assertEquals(1, server.table("uploads").size());

        ((EditText) a.findViewById(R.id.title_et)).setText("周末直播");
        click(a.findViewById(R.id.to_live_bt));
        waitFor(() -> a.isFinishing());
        Intent live = next(a);
        assertEquals(TCCameraAnchorActivity.class.getName(), className(live));
        assertEquals("周末直播", live.getStringExtra("room_title"));
        assertEquals("prod_sampleapp_1", live.getStringExtra("user_id"));
        assertTrue(live.getStringExtra("cover_pic").endsWith(server.table("uploads").get(0).getAsJsonObject().get("key").getAsString()));
    }

    @Test
    public void cameraCoverRestartsTheScreenWhichUploadsIt() throws Exception {
        TCAnchorPrepareActivity a = open(1, null);
        click(a.findViewById(R.id.change_iv));
        click(a.findViewById(R.id.add_iv));
        pick(ShadowDialog.getLatestDialog(), 0);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(Environment.getExternalStorageDirectory(), photo.getLastPathSegment()).toPath(), new byte[]{4, 5, 6});
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent again = next(a);
        assertEquals(TCAnchorPrepareActivity.class.getName(), className(again));
        Robolectric.buildActivity(TCAnchorPrepareActivity.class, again).setup();
        waitFor(() -> server.table("uploads").size() == 1);
        assertFalse(UGCKitRecordConfig.getInstance().mFrontCamera);
    }

    @Test
    public void startRefusesMissingTitleOrCoverLongTitleAndNoNetwork() throws Exception {
        TCAnchorPrepareActivity a = open(1, null);
        ((EditText) a.findViewById(R.id.title_et)).setText("周末直播");
        click(a.findViewById(R.id.to_live_bt));
        assertEquals("还没有标题或封面", ShadowToast.getTextOfLatestToast());

        a = withCover(1);
        click(a.findViewById(R.id.to_live_bt));
        assertEquals("还没有标题或封面", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.title_et)).setText("一二三四五六七八九十一二三四五六");
        click(a.findViewById(R.id.to_live_bt));
        assertEquals("直播标题过长 ,最大长度为15", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.title_et)).setText("周末直播");
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a.findViewById(R.id.to_live_bt));
        assertEquals("当前网络环境不能发布直播", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void checkUserAuthAnswersRealNameOrIncompleteProfile() throws Exception {
        TCAnchorPrepareActivity a = withCover(3);
        ((EditText) a.findViewById(R.id.title_et)).setText("周末直播");
        click(a.findViewById(R.id.to_live_bt));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertNull(shadowOf(a).getNextStartedActivity());

        server.find("users", "id", 2).addProperty("nickName", " ");
        server.table("liveAuth").remove(1);
        TCAnchorPrepareActivity b = withCover(2);
        ((EditText) b.findViewById(R.id.title_et)).setText("周末直播");
        click(b.findViewById(R.id.to_live_bt));
        waitFor(() -> "用户信息未完善".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void realNameVerificationPassesBackToThePrepareScreen() throws Exception {
        TCAnchorPrepareActivity a = withCover(3);
        ((EditText) a.findViewById(R.id.title_et)).setText("周末直播");
        click(a.findViewById(R.id.to_live_bt));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        click(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.tv_confirm));
        Intent toAuth = shadowOf(a).getNextStartedActivity();
        AuthenticationPreActivity auth = Robolectric.buildActivity(AuthenticationPreActivity.class, toAuth).setup().get();
        ((EditText) auth.findViewById(R.id.name_et)).setText("陈橙");
        ((EditText) auth.findViewById(R.id.idcard_et)).setText("510107200101150021");
        assertFalse(auth.findViewById(R.id.to_auth_bt).isClickable());
        click(auth.findViewById(R.id.ty_tv));
        click(auth.findViewById(R.id.to_auth_bt));
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Intent face = shadowOf(auth).getNextStartedActivity();
        assertEquals(server.find("liveAuth", "uid", 3).get("token").getAsString(), face.getStringExtra("token"));
        ToAuthActivity check = Robolectric.buildActivity(ToAuthActivity.class, face).setup().get();
        click(check.findViewById(R.id.to_auth_bt));
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        shadowOf(auth).receiveResult(face, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        shadowOf(a).receiveResult(toAuth, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("认证通过", ShadowToast.getTextOfLatestToast());
        assertEquals(TCAnchorPrepareActivity.class.getName(), className(next(a)));
    }

    @Test
    public void idNumberIsCheckedBeforeAskingTheServerAndAgreementOpens() throws Exception {
        open(3, null);
        AuthenticationPreActivity auth = Robolectric.buildActivity(AuthenticationPreActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.name_et)).setText("陈橙");
        ((EditText) auth.findViewById(R.id.idcard_et)).setText("51010720010115");
        click(auth.findViewById(R.id.ty_tv));
        click(auth.findViewById(R.id.to_auth_bt));
        assertEquals("用户身份证不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("liveAuth", "uid", 3));

        click(auth.findViewById(R.id.tv_agreement));
        Intent page = shadowOf(auth).getNextStartedActivity();
        assertEquals("主播注册协议", page.getExtras().getString("title"));
        assertTrue(page.getExtras().getString("url").endsWith("/agreement.html"));
    }
}
