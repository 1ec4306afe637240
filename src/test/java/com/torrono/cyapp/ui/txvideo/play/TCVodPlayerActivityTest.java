/*
 * Robolectric tests that reach TCVodPlayerActivity the way a user does. feedTap builds
 * MainActivity, waits until the hot feed in VideoListFragment holds at least 20 videos, taps a
 * cell and returns the intent it started; openFromFeed launches the player with that intent. page,
 * share, choose and confirm move the vertical pager, open the share sheet and answer the confirm
 * dialog, while started, list and cell poll with waitFor until an intent or view appears. Each
 * action's effect is checked in the server's tables and in the feed, and logIn sets the session on
 * both the server and AppPreference. main is set by feedTap and read again by tests that look back
 * at the feed or the own works tab.
 */
package com.torrono.cyapp.ui.txvideo.play;

import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.ui.fragment.VideoListFragment;
import com.torrono.cyapp.ui.fragment.WorkFragment;
import com.torrono.cyapp.ui.live.TCAudienceActivity;
import com.torrono.cyapp.ui.txvideo.videopublish.PrePublisherActivity;
import com.torrono.cyapp.ui.user.GoodNoticeActivity;
import com.torrono.cyapp.ui.user.LoginActivity;
import com.torrono.cyapp.ui.user.OthersInformationActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/**
 * The player opened from the hot feed (positions: 0 = video 13 by user 2, 2 = video 19 by user 2,
 * 3 = video 9 by user 1, 6 = video 2 by user 3, 14 = video 1 by user 2 with goods 1 and 2).
 */
@RunWith(RobolectricTestRunner.class)
public class TCVodPlayerActivityTest {
    /**
     * The WeChat SDK logs this message when it refuses to send. wxRefusals counts it as proof that
     * the app handed a request to the SDK.
     */
    private static final String WX_REFUSED = "sendReq failed for wechat app signature check failed";
    /**
     * Set by feedTap, so it is null until a test opens the feed. Tests that inspect the feed, the
     * works tab or the user fragment afterwards read it.
     */
    private MainActivity main;

    /** A fresh install, once the answers to the last test's requests have come (the app's preferences outlive a test). */
    @Before
    public void freshInstall() throws Exception {
        // Wall-clock time, so the half second passes however the Robolectric looper clock stands.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        AppPreference.clearAppPreferences();
    }

    @Test
    public void playerPlaysTheCurrentPagePagesOnAndReturnsItsPlace() throws Exception {
        AppServer server = server();
        TCVodPlayerActivity player = openFromFeed(18);
        View page = page(player, 18);
        assertEquals("水温九十二度", text(page, R.id.tv_content));
        // The seek bar follows the main looper's clock: after three simulated seconds, progress
        // must have reached at least 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((ProgressBar) page.findViewById(R.id.seek_bar)).getProgress() >= 2000);

        // The next page plays and the one left pauses; at the last page the feed's next page loads.
        page(player, 19);
        assertFalse(pager(player).findPlayerInfo(18).vodPlayer.isPlaying());
        // Reaching position 19, the last of the first 20 videos, loads the next feed page. 20 plus
        // its 2 videos gives 22.
        waitFor(() -> pager(player).getCount() == 22);
        // Page 2 was short: the end of the list loads no more.
        JsonObject extra = server.find("videos", "id", 2).deepCopy();
        extra.addProperty("id", 99);
        server.table("videos").add(extra);
        page(player, 21);
        idle(500);
        assertEquals(22, pager(player).getCount());

        player.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // Finishing returns RESULT_OK with the current page's position, so the feed can return to
        // the video last watched.
        assertEquals(21, shadowOf(player).getResultIntent().getIntExtra("txlive_info_position", -1));
    }

    @Test
    public void positionDefaultsToTheFirstVideo() throws Exception {
        server();
        Intent intent = feedTap(5);
        // Without the position extra the player opens on page 0, not on the tapped cell 5.
        intent.removeExtra("txlive_info_position");
        TCVodPlayerActivity player = Robolectric.buildActivity(TCVodPlayerActivity.class, intent).setup().get();
        assertEquals("四十公里打卡", text(page(player, 0), R.id.tv_content));
    }

    @Test
    public void tapPausesAndResumesAndLikesToggle() throws Exception {
        AppServer server = server();
        logIn(server, 1);
        TCVodPlayerActivity player = openFromFeed(0);
        View page = page(player, 0);
        PlayerInfo info = pager(player).findPlayerInfo(0);
        // One tap on the touch layer pauses and shows the play icon, and a second single tap
        // resumes.
        tap(page.findViewById(R.id.likeview_lv), 1);
        assertFalse(info.vodPlayer.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_play).getVisibility());
        tap(page.findViewById(R.id.likeview_lv), 1);
        assertTrue(info.vodPlayer.isPlaying());

        TextView heart = page.findViewById(R.id.iv_like);
        page.findViewById(R.id.rl_like).performClick();
        // Video 13 starts with 22 likes, so a like shows 23 and adds a videoLikes row for user 1.
        waitFor(() -> "23".equals(text(page, R.id.tv_likecount)));
        assertTrue(has(server, "videoLikes", "videoId", 13));
        assertEquals(player.getResources().getColor(R.color.color_FF0041), heart.getCurrentTextColor());
        page.findViewById(R.id.rl_like).performClick();
        waitFor(() -> "22".equals(text(page, R.id.tv_likecount)));
        assertFalse(has(server, "videoLikes", "videoId", 13));
        assertEquals(player.getResources().getColor(R.color.white), heart.getCurrentTextColor());
        // A double tap on the touch layer likes again, with the same count and server row as the
        // like button.
        tap(page.findViewById(R.id.likeview_lv), 2);
        waitFor(() -> "23".equals(text(page, R.id.tv_likecount)));
        assertTrue(has(server, "videoLikes", "videoId", 13));
    }

    @Test
    public void likeFollowAndAvatarAskForLoginThenFollowToggles() throws Exception {
        AppServer server = server();
        TCVodPlayerActivity player = openFromFeed(0);
        View page = page(player, 0);
        // Each click is checked right away, and getNextStartedActivity consumes the intent, so
        // every button must start LoginActivity on its own.
        for (int id : new int[]{R.id.rl_like, R.id.bt_focus, R.id.iv_head}) {
            page.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        }
        // Logged in as user 1, who already follows user 2: the follow button unfollows.
        logIn(server, 1);
        page.findViewById(R.id.bt_focus).performClick();
        waitFor(() -> "已不再关注".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(has(server, "follows", "followUid", 2));
        View other = page(player, 6);
        other.findViewById(R.id.bt_focus).performClick();
        // The follow button hides at once, before the server answers with the success toast.
        assertEquals(View.INVISIBLE, other.findViewById(R.id.bt_focus).getVisibility());
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(has(server, "follows", "followUid", 3));
    }

    @Test
    public void avatarOpensTheProfileTheLiveRoomOrTheOwnPage() throws Exception {
        AppServer server = server();
        logIn(server, 3);
        // Logged in as user 3, so position 3 (user 1), 0 (user 2) and 6 (user 3 itself) take the
        // avatar's three paths.
        TCVodPlayerActivity player = openFromFeed(3);
        page(player, 3).findViewById(R.id.iv_head).performClick();
        assertEquals(1L, started(player, OthersInformationActivity.class).getLongExtra("userId", 0));
        // User 2 is live: the room opens.
        page(player, 0).findViewById(R.id.iv_head).performClick();
        started(player, TCAudienceActivity.class);
        // User 3's own video: back to the own page.
        page(player, 6).findViewById(R.id.iv_head).performClick();
        assertTrue(player.isFinishing());
        // main is the MainActivity that feedTap built, and its user fragment appears once the
        // player finishes.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user_fragment") != null);
    }

    @Test
    public void videoDetailFromANoticeOpensThePlayerOnThatVideo() throws Exception {
        AppServer server = server();
        logIn(server, 3);
        GoodNoticeActivity notices = Robolectric.buildActivity(GoodNoticeActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        cell(list, 0).performClick();
        Intent intent = started(notices, TCVodPlayerActivity.class);
        TCVodPlayerActivity player = Robolectric.buildActivity(TCVodPlayerActivity.class, intent).setup().get();
        // A player opened from a notice holds only that one video.
        assertEquals(1, pager(player).getCount());
        assertEquals("它愣住了", text(page(player, 0), R.id.tv_content));
    }

    @Test
    public void shareSendsToWeChatWithTheCoverAndCopiesTheLink() throws Exception {
        AppServer server = server();
        // A nickname with spaces and an ampersand checks that the link's query is encoded:
        // Uri.parse must return it unchanged.
        server.find("users", "id", 2).addProperty("nickName", "阿木 & 小梨");
        TCVodPlayerActivity player = openFromFeed(0);
        View page = page(player, 0);
        page.findViewById(R.id.iv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Not logged in, so the sheet lists only the entries for someone else's video.
        assertEquals(Arrays.asList("微信好友", "朋友圈", "转发", "复制链接", "举报"), labels(sheet));
        choose(sheet, "微信好友");
        // The SDK refuses the send, and one logged refusal shows that the share was attempted.
        waitFor(() -> wxRefusals() == 1);

        share(player, 0, "复制链接");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        String link = ((ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith(server.host() + "/aguoyu/video/shareVideo?n="));
        assertEquals("阿木 & 小梨", Uri.parse(link).getQueryParameter("n"));
        assertEquals("13", Uri.parse(link).getQueryParameter("vid"));
    }

    @Test
    public void ownVideoDeleteLeavesTheServerAndTheFeed() throws Exception {
        AppServer server = server();
        logIn(server, 1);
        TCVodPlayerActivity player = openFromFeed(3);
        // Logged in as user 1, the owner of video 9 at position 3, so the sheet offers owner
        // entries such as delete.
        share(player, 3, "删除");
        confirm();
        waitFor(player::isFinishing);
        assertNull(server.find("videos", "id", 9));
        // feedIds reads the adapter of main's feed, so the video also leaves the list the player
        // was opened from.
        assertFalse(feedIds().contains(9L));
    }

    @Test
    public void ownVideoHideLeavesTheFeedAndShowBringsItBack() throws Exception {
        AppServer server = server();
        logIn(server, 1);
        TCVodPlayerActivity player = openFromFeed(3);
        share(player, 3, "隐藏");
        confirm();
        waitFor(player::isFinishing);
        // The server row stays but its status changes, and the feed drops it.
        assertEquals(-1, server.find("videos", "id", 9).get("status").getAsInt());
        assertFalse(feedIds().contains(9L));

        // The own works still list it: shown again from there.
        main.findViewById(R.id.channel2).performClick();
        // list polls until the user fragment's WorkFragment has a view, since the tab switch
        // attaches it later.
        RecyclerView works = list(main, "user_fragment", WorkFragment.class);
        waitFor(() -> works.getAdapter().getItemCount() >= 6);
        // Position 5 of the own works list is video 9, the one just hidden; the player opened from
        // it starts at page 5.
        cell(works, 5).performClick();
        TCVodPlayerActivity again = Robolectric.buildActivity(TCVodPlayerActivity.class, started(main, TCVodPlayerActivity.class)).setup().get();
        share(again, 5, "公开");
        confirm();
        waitFor(again::isFinishing);
        // Choosing the show entry sets the row's status to 2.
        assertEquals(2, server.find("videos", "id", 9).get("status").getAsInt());
    }

    @Test
    public void ownVideoEditSaveAndOthersForwardReportOpenTheirScreens() throws Exception {
        AppServer server = server();
        logIn(server, 1);
        TCVodPlayerActivity player = openFromFeed(3);
        share(player, 3, "编辑");
        Intent edit = started(player, PrePublisherActivity.class);
        assertEquals(9L, edit.getLongExtra("key_video_id", 0));
        assertEquals("配速五分半", edit.getStringExtra("video_desc"));
        // Save-to-local writes the video file into the app's external Movies directory. The toast
        // text is wrapped in String.valueOf because no toast may exist yet.
        share(player, 3, "保存本地");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到"));
        File[] saved = player.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // Position 2 is video 19 by user 2, someone else's, so the sheet offers forward and report
        // instead of owner entries.
        share(player, 2, "转发");
        Intent forward = started(player, PrePublisherActivity.class);
        assertTrue(forward.getBooleanExtra("isForward", false));
        assertEquals(19L, forward.getLongExtra("key_video_id", 0));
        share(player, 2, "举报");
        assertEquals(19L, started(player, ReportActivity.class).getLongExtra("videoId", 0));
    }

    @Test
    public void goodsOfAVideoOpenInTheMiniProgram() throws Exception {
        server();
        // Position 14 is video 1, which carries goods 1 and 2; the dialog title shows that count.
        TCVodPlayerActivity player = openFromFeed(14);
        page(player, 14).findViewById(R.id.goods_iv).performClick();
        Dialog goods = ShadowDialog.getLatestDialog();
        assertEquals("商品(2)", text(goods.getWindow().getDecorView(), R.id.tv_title));
        View row = cell(goods.findViewById(R.id.recyclerview), 0);
        assertEquals("保湿面霜", text(row, R.id.title_tv));
        row.findViewById(R.id.add_bt).performClick();
        // Adding a good tries to open the WeChat mini program, which the SDK refuses once.
        assertEquals(1, wxRefusals());
    }

    @Test
    public void childrenModeHidesCommentsOperationsFollowAndTheAuthor() throws Exception {
        AppServer server = server();
        logIn(server, 1);
        AppPreference.openChildrenMode();
        TCVodPlayerActivity player = openFromFeed(6);
        View page = page(player, 6);
        for (int id : new int[]{R.id.tv_comment, R.id.lay_operate, R.id.bt_focus}) {
            // In children mode comments, operations and follow stay invisible, even for a
            // logged-in user.
            assertEquals(View.INVISIBLE, page.findViewById(id).getVisibility());
        }
        page.findViewById(R.id.iv_head).performClick();
        // The avatar click is given 300 ms of wall time, so a late start would still be caught
        // below.
        idle(300);
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    /**
     * Builds a fresh MainActivity and keeps it in main. The tapped cell's started intent carries
     * txlive_info_position.
     */
    private Intent feedTap(int position) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = list(main, "live_list_fragment", VideoListFragment.class);
        waitFor(() -> feed.getAdapter().getItemCount() >= 20);
        cell(feed, position).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The player as the hot feed opens it on a tap at position. */
    private TCVodPlayerActivity openFromFeed(int position) throws Exception {
        return Robolectric.buildActivity(TCVodPlayerActivity.class, feedTap(position)).setup().get();
    }

    private List<Long> feedIds() throws Exception {
        List<Long> ids = new ArrayList<>();
        RecyclerView feed = list(main, "live_list_fragment", VideoListFragment.class);
        for (Object video : ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData()) {
            // The feed adapter's data is read as VideoModel, since VideoListFragment lists videos.
            ids.add(((VideoModel) video).getId());
        }
        return ids;
    }

    /**
     * The pager's adapter owns one PlayerInfo per prepared page, which findPlayerInfo returns by
     * position.
     */
    private static VideoPagerAdapter pager(TCVodPlayerActivity player) {
        return (VideoPagerAdapter) ((ViewPager) player.findViewById(R.id.vertical_view_pager)).getAdapter();
    }

    /** Moves to the page at position and returns it once its video plays. */
    private static View page(TCVodPlayerActivity player, int position) throws Exception {
        ViewPager pager = player.findViewById(R.id.vertical_view_pager);
        // No smooth scroll, so the page switch is immediate and the waitFor only waits for
        // playback.
        pager.setCurrentItem(position, false);
        waitFor(() -> pager(player).findPlayerInfo(position) != null && pager(player).findPlayerInfo(position).vodPlayer.isPlaying());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The lookup relies on each page view's id being its position in the pager.
            if (pager.getChildAt(i).getId() == position) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Opens the share sheet of the page at position and taps the entry. */
    private static void share(TCVodPlayerActivity player, int position, String entry) throws Exception {
        page(player, position).findViewById(R.id.iv_share).performClick();
        choose(ShadowDialog.getLatestDialog(), entry);
    }

    private static List<String> labels(Dialog sheet) throws Exception {
        RecyclerView entries = sheet.findViewById(R.id.recycler_view);
        // Laying out the first cell makes the sheet's entries exist as children. Only attached
        // children are read, so every entry must fit the 1080x1920 layout.
        cell(entries, 0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            labels.add(text(entries.getChildAt(i), R.id.tv));
        }
        return labels;
    }

    private static void choose(Dialog sheet, String entry) throws Exception {
        // Children are read in the same order as the labels, so the label's index is also the
        // child to click.
        int index = labels(sheet).indexOf(entry);
        if (index < 0) {
            fail(entry + " not in " + labels(sheet));
        }
        ((RecyclerView) sheet.findViewById(R.id.recycler_view)).getChildAt(index).performClick();
    }

    /** Confirms the MsgDialog that the action opened. */
    private static void confirm() throws Exception {
        // The dialog may open after a server answer, so the test polls until a dialog with a
        // confirm button is the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** One tap, or two for a double tap, on the player's touch layer. */
    private static void tap(View view, int taps) {
        // Each tap is a down and an up 50 ms apart at (100, 100), and taps start 100 ms apart. Two
        // taps put the downs at t and t + 100.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++, t += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        // 400 ms of looper time lets handlers the touch layer posted with a delay run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Intents for other screens are consumed and dropped while polling, until one for the given
     * class is started. A one-element array carries the match out of the lambda.
     */
    private static Intent started(Activity from, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int wxRefusals() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            n += WX_REFUSED.equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    /** Whether user 1 has a row in table whose field holds value (a like, a follow). */
    private static boolean has(AppServer server, String table, String field, long value) {
        for (JsonElement row : server.table(table)) {
            if (row.getAsJsonObject().get("uid").getAsLong() == 1 && row.getAsJsonObject().get(field).getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    private static void logIn(AppServer server, long id) {
        JsonObject user = server.find("users", "id", id);
        server.login(user);
        UserInfo info = JSON.parseObject(user.toString(), UserInfo.class);
        // The token is stored as well as the user, so the app's requests carry this session.
        AppPreference.setToken(info.getToken());
        AppPreference.setUser(info);
    }

    /** The list of a tab fragment inside the main screen's fragment with that tag. */
    private static RecyclerView list(MainActivity main, String tag, Class<? extends Fragment> tab) throws Exception {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            Fragment host = main.getSupportFragmentManager().findFragmentByTag(tag);
            for (Fragment f : host == null ? new ArrayList<Fragment>() : host.getChildFragmentManager().getFragments()) {
                if (found[0] == null && tab.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].getView().findViewById(R.id.rv_list);
    }

    /** The item view at position, scrolled to and laid out. */
    private static View cell(RecyclerView list, int position) throws Exception {
        // Robolectric does not lay the list out by itself. An explicit 1080x1920 measure and
        // layout after scrolling makes the RecyclerView bind the item at position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits on wall-clock time, unlike looper idling, so responses that arrive on other threads
     * can land.
     */
    private static void idle(long millis) throws Exception {
        long until = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
