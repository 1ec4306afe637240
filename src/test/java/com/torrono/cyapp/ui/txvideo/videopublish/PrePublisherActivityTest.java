/*
 * Robolectric tests for the screen between recording and publishing: describing the video, marking
 * it original, choosing goods, previewing it, and its edit and forward modes, all against the stub
 * AppServer. Each test logs user 1 in on both the server and AppPreference, then builds
 * PrePublisherActivity from one of three intents: what the recorder really sends, the fixed one
 * from newVideo, or the one the player's share sheet starts. Views are tapped through click so the
 * main looper runs between steps. Each test then checks either the intent started for
 * TCVideoPublisherActivity or the rows left in the server's tables. Edit and forward intents exist
 * only after openPlayer has loaded a video over VideoConn and shareSheet has tapped an entry, so
 * those helpers run before the screen is built.
 */
package com.torrono.cyapp.ui.txvideo.videopublish;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.fragment.WorkFragment;
import com.torrono.cyapp.ui.live.ShowGoodActivity;
import com.torrono.cyapp.ui.txvideo.MyPlayActivity;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;
import com.torrono.cyapp.ui.txvideo.videorecord.TCVideoRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PrePublisherActivityTest {
    /**
     * Made fresh in setUp for each test; tests read and change its tables directly, for example
     * removing a video to make an edit fail.
     */
    private AppServer server;
    /**
     * The server's row for user 1; changes made before logIn, such as originalFlag, reach both the
     * server session and the UserInfo stored by AppPreference, since logIn reads this object.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        // ButterKnife's click debounce re-arms through a posted message, which the end of an earlier
        // test may have dropped: back to its resting state.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        server = TestSupport.server();
        user = server.find("users", "id", 1);
    }

    @Test
    public void newRecordingGoesOnToPublishAndClosesTheRecorder() throws Exception {
        logIn();
        // Camera and microphone are granted before the recorder is built, since record() drives a
        // real recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TCVideoRecordActivity recorder = Robolectric.buildActivity(TCVideoRecordActivity.class).setup().get();
        Intent recorded = record(recorder);
        PrePublisherActivity pre = Robolectric.buildActivity(PrePublisherActivity.class, recorded).setup().get();
        assertEquals("发布视频", ((TextView) pre.findViewById(R.id.title)).getText().toString());
        // The cover loads after setup, so this polls until the ImageView has a drawable.
        waitFor(() -> ((ImageView) pre.findViewById(R.id.iv_cover)).getDrawable() != null);
        ((EditText) pre.findViewById(R.id.des_et)).setText("海边的第一条视频");
        // The counter shows the description's length: "海边的第一条视频" is 8 characters, giving "8".
        assertEquals("8", ((TextView) pre.findViewById(R.id.num_tv)).getText().toString());
        // Both toggles are flipped once; their effect shows in the ORIGINAL and nocache extras
        // checked below.
        click(pre.findViewById(R.id.original_lay));
        click(pre.findViewById(R.id.save_local_layout));

        click(pre.findViewById(R.id.publish_bt));
        Intent publish = shadowOf(pre).getNextStartedActivity();
        assertEquals(TCVideoPublisherActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(recorded.getStringExtra("key_video_editer_path"), publish.getStringExtra("key_video_editer_path"));
        assertEquals(recorded.getStringExtra("coverpath"), publish.getStringExtra("coverpath"));
        // Different defaults (0 on the left, -1 on the right) make a missing duration extra fail
        // the check.
        assertEquals(recorded.getLongExtra("duration", 0), publish.getLongExtra("duration", -1));
        assertEquals("海边的第一条视频", publish.getStringExtra("VIDEO_DES"));
        assertTrue(publish.getBooleanExtra("ORIGINAL", false));
        assertFalse(publish.getBooleanExtra("nocache", true));
        // Publishing finishes both this screen and the recorder behind it.
        assertTrue(pre.isFinishing() && recorder.isFinishing());
    }

    @Test
    public void goodsChosenInTheShopWindowShowAsTheirCount() throws Exception {
        logIn();
        // newVideo carries modelFlag 0, with which the goods row is expected to be visible for
        // this user.
        PrePublisherActivity pre = Robolectric.buildActivity(PrePublisherActivity.class, newVideo()).setup().get();
        assertEquals(View.VISIBLE, pre.findViewById(R.id.goods_layout).getVisibility());
        click(pre.findViewById(R.id.goods_layout));
        // The goods picker is started for a result; its intent is reused both to build
        // ShowGoodActivity and to hand the result back.
        ShadowActivity.IntentForResult pick = shadowOf(pre).getNextStartedActivityForResult();
        ShowGoodActivity goods = Robolectric.buildActivity(ShowGoodActivity.class, pick.intent).setup().get();
        RecyclerView list = goods.findViewById(R.id.rv_list);
        // Both checks are needed: the adapter may hold items before any row is laid out, and
        // getChildAt reads laid-out rows only.
        waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        list.getChildAt(0).performClick();
        // The list drops a second tap within a second (wall-clock time).
        Thread.sleep(1100);
        list.getChildAt(1).performClick();
        // The finish button counts the selected rows, so two taps give "完成(2)".
        assertEquals("完成(2)", ((TextView) goods.findViewById(R.id.finish_bt)).getText().toString());
        click(goods.findViewById(R.id.finish_bt));
        // Delivers the picker's result code and intent to this screen, as the framework would on
        // return.
        shadowOf(pre).receiveResult(pick.intent, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        assertEquals("共2件", ((TextView) pre.findViewById(R.id.goods_count_tv)).getText().toString());
        ((EditText) pre.findViewById(R.id.des_et)).setText("带货");
        click(pre.findViewById(R.id.publish_bt));
        // The chosen goods ids arrive joined by a comma in the order tapped; the first two rows of
        // the stub data carry ids 1 and 5.
        assertEquals("1,5", shadowOf(pre).getNextStartedActivity().getStringExtra("GOODSIDS"));
    }

    @Test
    public void previewPlaysTheRecording() throws Exception {
        logIn();
        PrePublisherActivity pre = Robolectric.buildActivity(PrePublisherActivity.class, newVideo()).setup().get();
        click(pre.findViewById(R.id.play_iv));
        Intent play = shadowOf(pre).getNextStartedActivity();
        // The preview gets the same path newVideo supplied.
        assertEquals("/sdcard/v.mp4", play.getStringExtra("key_video_editer_path"));
        MyPlayActivity player = Robolectric.buildActivity(MyPlayActivity.class, play).setup().get();
        // Lets the player run its start-up messages before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // A tap pauses what plays.
        player.findViewById(R.id.play_layout).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void descriptionIsRequiredAndAtMost50CharactersTrimmed() throws Exception {
        logIn();
        PrePublisherActivity pre = Robolectric.buildActivity(PrePublisherActivity.class, newVideo()).setup().get();
        EditText des = pre.findViewById(R.id.des_et);
        // Fifty copies of one character: exactly the longest description accepted.
        String fifty = String.join("", Collections.nCopies(50, "长"));
        // Each case pairs a text with the toast it should raise: empty and spaces only both count
        // as empty, and 51 characters are too long.
        for (String[] c : new String[][]{{"", "描述不能为空"}, {"   ", "描述不能为空"}, {fifty + "长", "描述过长"}}) {
            des.setText(c[0]);
            // The counter shows the raw length before trimming, so "   " shows "3".
            assertEquals(String.valueOf(c[0].length()), ((TextView) pre.findViewById(R.id.num_tv)).getText().toString());
            click(pre.findViewById(R.id.publish_bt));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // A rejected description starts nothing.
            assertNull(shadowOf(pre).getNextStartedActivity());
        }
        // 52 characters with a space at each end; trimmed to 50, so it passes and the limit
        // applies after trimming.
        des.setText(" " + fifty + " ");
        click(pre.findViewById(R.id.publish_bt));
        assertEquals(fifty, shadowOf(pre).getNextStartedActivity().getStringExtra("VIDEO_DES"));
    }

    @Test
    public void originalNeedsTheAgreementWhenOriginalFlagIs1() throws Exception {
        // Set before logIn so both the server and the stored user see flag 1.
        user.addProperty("originalFlag", 1);
        logIn();
        PrePublisherActivity pre = Robolectric.buildActivity(PrePublisherActivity.class, newVideo()).setup().get();
        click(pre.findViewById(R.id.original_lay));
        // The dialog's rows are found through its window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View agree = dialog.findViewById(R.id.lay_original), confirm = dialog.findViewById(R.id.tv_confirm);
        // The agreement row can be ticked only after the 30 s countdown; confirm needs the tick.
        assertFalse(agree.isClickable() || confirm.isClickable());
        // Advances the main looper's clock by the full countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(agree.isClickable());
        click(agree);
        click(confirm);
        ((EditText) pre.findViewById(R.id.des_et)).setText("原创");
        click(pre.findViewById(R.id.publish_bt));
        assertTrue(shadowOf(pre).getNextStartedActivity().getBooleanExtra("ORIGINAL", false));
    }

    @Test
    public void editFromThePlayerUpdatesTheVideoAndRefreshesThePlayer() throws Exception {
        logIn();
        // Video 9 of the stub data, whose description is "配速五分半".
        TCVodPlayerActivity player = openPlayer(9);
        Intent edit = shareSheet(player, "编辑");
        PrePublisherActivity pre = Robolectric.buildActivity(PrePublisherActivity.class, edit).setup().get();
        assertEquals("编辑视频", ((TextView) pre.findViewById(R.id.title)).getText().toString());
        // Edit mode prefills the video's current description.
        assertEquals("配速五分半", ((EditText) pre.findViewById(R.id.des_et)).getText().toString());
        ((EditText) pre.findViewById(R.id.des_et)).setText("配速五分二十");
        click(pre.findViewById(R.id.publish_bt));
        // The screen finishes only after the server has taken the edit.
        waitFor(pre::isFinishing);
        JsonObject video = server.find("videos", "id", 9);
        assertEquals("配速五分二十", video.get("desc").getAsString());
        // The table still holds 25 rows: an edit updates video 9 in place and adds none.
        assertEquals(25, server.table("videos").size());
        // The open player picks up the new text without being rebuilt.
        waitFor(() -> ((TextView) player.findViewById(R.id.tv_content)).getText().toString().contains("配速五分二十"));
    }

    @Test
    public void failedEditStaysOpenWithTheText() throws Exception {
        logIn();
        // Puts the screen in edit mode without the player by adding the video id and its old text
        // to a new-video intent.
        PrePublisherActivity pre = Robolectric.buildActivity(PrePublisherActivity.class,
                newVideo().putExtra("key_video_id", 9L).putExtra("video_desc", "配速五分半")).setup().get();
        ((EditText) pre.findViewById(R.id.des_et)).setText("配速五分二十");
        // Deleted meanwhile, so the server refuses the edit.
        server.table("videos").remove(server.find("videos", "id", 9));
        // The server refuses the edit because video 9 is gone.
        click(pre.findViewById(R.id.publish_bt));
        waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the screen stays open and the typed text is kept.
        assertFalse(pre.isFinishing());
        assertEquals("配速五分二十", ((EditText) pre.findViewById(R.id.des_et)).getText().toString());
    }

    @Test
    public void forwardFromThePlayerShowsInTheForwardTab() throws Exception {
        logIn();
        TCVodPlayerActivity player = openPlayer(1);
        Intent forward = shareSheet(player, "转发");
        PrePublisherActivity pre = Robolectric.buildActivity(PrePublisherActivity.class, forward).setup().get();
        // The forward entry opens the same screen under a different title.
        assertEquals("转发视频", ((TextView) pre.findViewById(R.id.title)).getText().toString());
        ((EditText) pre.findViewById(R.id.des_et)).setText("一起去晨跑");
        click(pre.findViewById(R.id.publish_bt));
        waitFor(pre::isFinishing);
        // Forwarding leaves the source video's own description unchanged.
        assertEquals("晨跑路过断桥，雾气还没散", server.find("videos", "id", 1).get("desc").getAsString());

        // A bare host activity for the fragment under test.
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list built with argument 2 here is the one expected to show forwards.
        WorkFragment forwards = WorkFragment.newInstance(2, true);
        me.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forwards).commitNow();
        RecyclerView list = forwards.getView().findViewById(R.id.rv_list);
        // Waits for at least the new forward and one older row.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        @SuppressWarnings("unchecked")
        List<VideoModel> shown = ((BaseQuickAdapter<VideoModel, ?>) list.getAdapter()).getData();
        // The newest forward is listed first.
        assertEquals("一起去晨跑", shown.get(0).getDesc());
        // The new row points back at video 1 through forwardVideoId.
        assertEquals(1, server.find("videos", "desc", "一起去晨跑").get("forwardVideoId").getAsLong());
    }

    /** Clicks and lets the main looper run (ButterKnife's click debounce re-arms there; toasts show there). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn() {
        // Logs in on the server first, then stores the same user on the client, so requests the
        // app makes carry the session.
        server.login(user);
        AppPreference.setUser(new Gson().fromJson(user, UserInfo.class));
    }

    /** Records 3 s in the recorder and answers the intent it opens PrePublisherActivity with. */
    private static Intent record(TCVideoRecordActivity recorder) {
        // First tap starts recording; the clock then moves 3 s and the second tap stops it.
        recorder.findViewById(R.id.record_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.findViewById(R.id.record_tv).performClick();
        // Lets the recorder post the start of the next screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(recorder).getNextStartedActivity();
    }

    /** What the recorder sends for a new video. */
    private static Intent newVideo() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed new-video intent: 3000 ms long, modelFlag 0, paths that need not exist on disk.
        return new Intent(app, PrePublisherActivity.class).putExtra("key_video_editer_path", "/sdcard/v.mp4")
                .putExtra("coverpath", "/sdcard/v.jpg").putExtra("duration", 3000L).putExtra("modelFlag", 0);
    }

    /** Opens the player on one video, as BaseActivity.goVideoDetail does. */
    private static TCVodPlayerActivity openPlayer(long videoId) throws Exception {
        List<VideoModel> list = new ArrayList<>();
        // Fetches video details from the stub server; the callback adds the result to the list.
        VideoConn.getVideoDetail(videoId, new ISuccess<VideoModel>() {
            @Override
            public void onSuccess(VideoModel video) {
                list.add(video);
            }
        });
        // The callback arrives asynchronously, so this polls until the list holds the video.
        waitFor(() -> !list.isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCVodPlayerActivity.class)
                .putExtra("play_url", list.get(0).getVideoUrl()).putExtra("pusher_id", list.get(0).getUid())
                .putExtra("txlive_info_list", (Serializable) list);
        TCVodPlayerActivity player = Robolectric.buildActivity(TCVodPlayerActivity.class, intent).setup().get();
        // Lets the player finish its posted start-up work before the caller taps it.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /** Taps the share button, then the sheet's entry of that name; answers the screen it opens. */
    private static Intent shareSheet(TCVodPlayerActivity player, String entry) {
        player.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share sheet is the latest dialog; its entries are rows of this RecyclerView.
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            // Matches an entry by the text of its tv label; only laid-out rows are searched.
            if (entry.equals(((TextView) sheet.getChildAt(i).findViewById(R.id.tv)).getText().toString())) {
                sheet.getChildAt(i).performClick();
                return shadowOf(player).getNextStartedActivity();
            }
        }
        // No laid-out row carries that label.
        throw new AssertionError("no " + entry);
    }
}
