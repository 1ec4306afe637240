/*
 * Exercises MainActivity under Robolectric against an AppServer whose tables each test edits
 * before starting. Activities are started through start(), which records every controller so that
 * tearDown can run each of them down. Views are clicked with tap, and waitFor holds the test until
 * server answers reach the screen. Started screens are taken one at a time from the application
 * shadow's queue of started intents, so each assertion consumes one intent, in order. The helpers
 * find the visible content fragment, the dialog fragments, the shown feed list and all shown texts
 * by walking the fragment manager or the view tree.
 */
package com.torrono.cyapp;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrono.cyapp.commons.UrlLaunchEnum;
import com.torrono.cyapp.model.event.ToMainEvent;
import com.torrono.cyapp.model.event.UrlEvent;
import com.torrono.cyapp.offlinePush.MessageEntity;
import com.torrono.cyapp.ui.fragment.HomeFragment;
import com.torrono.cyapp.ui.fragment.PersonalHomeFragment;
import com.torrono.cyapp.ui.im.conversation.ConversationActivity;
import com.torrono.cyapp.ui.live.MomActivity;
import com.torrono.cyapp.ui.live.TCAnchorPrepareActivity;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;
import com.torrono.cyapp.ui.txvideo.videorecord.TCVideoRecordActivity;
import com.torrono.cyapp.ui.user.ChildrenModeActivity;
import com.torrono.cyapp.ui.user.FansActivity;
import com.torrono.cyapp.ui.user.FollowActivity;
import com.torrono.cyapp.ui.user.LoginActivity;
import com.torrono.cyapp.ui.user.OthersInformationActivity;
import com.torrono.cyapp.ui.user.SearchActivity;
import com.torrono.cyapp.ui.user.SettingFeedbackActivity;
import com.torrono.cyapp.ui.user.SettingNoticeActivity;
import com.torrono.cyapp.ui.user.SettingPrivacyActivity;
import com.torrono.cyapp.ui.user.SettingSafeActivity;
import com.torrono.cyapp.ui.user.UpdatePersonalActivity;
import com.torrono.cyapp.view.HomeBottomDialog;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

/** The launcher: version check, live login, daily tip, bottom tabs, "+", the personal page and routing. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Recreated for each test in setUp; tests change its rows to shape the answers MainActivity
     * gets.
     */
    private AppServer server;
    /**
     * Holds every controller that start() builds, so tearDown can take each activity through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Cleared at the start as well, so each test begins logged out unless it calls
        // TestSupport.logIn.
        AppPreference.clearAppPreferences();
    }

    @After
    public void tearDown() {
        // Runs the lifecycle down for every activity started in the test, in the order they were
        // started.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // the preferences outlive the test (AppPreference holds them statically): no mode, no login left on
        AppPreference.clearAppPreferences();
    }

    // ---- job 1: start, live login, daily tip; rules: live login failure, update dialog, tip once a day

    @Test
    public void startLoggedInLogsInToLiveShowsHomeAndDailyTip() throws Exception {
        TestSupport.logIn(1);
        MainActivity main = start(new Intent());
        waitFor(() -> shown(main) instanceof HomeFragment);
        // logged in to the live/IM account, then offline push registered with the app server
        waitFor(() -> server.find("users", "id", 1).has("xgToken"));
        // The live login is checked only through server state: user 1 gains an xgToken, and the
        // live account row gains a token.
        assertTrue(server.find("liveAccounts", "userid", "prod_sampleapp_1").has("token"));
        assertTrue(AppPreference.isLogin());
        // Going on from the daily tip opens ChildrenModeActivity.
        click(tip(main), R.id.lay_go);
        assertEquals(ChildrenModeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedLiveLoginLogsOutAndStillShowsHome() throws Exception {
        // With the stored password changed, the live login fails; the app must then drop its own
        // login while still showing home.
        server.find("liveAccounts", "userid", "prod_sampleapp_1").addProperty("password", "changed");
        TestSupport.logIn(1);
        MainActivity main = start(new Intent());
        waitFor(() -> shown(main) instanceof HomeFragment);
        assertFalse(AppPreference.isLogin());
    }

    @Test
    public void updateDialogOnlyForANewerVersionAndUpdateDownloadsIt() throws Exception {
        // With the server's version rows as they stand, start-up shows no MsgDialog.
        MainActivity current = start(new Intent());
        waitFor(() -> shown(current) instanceof HomeFragment);
        assertNull(msgDialog(current));

        // Adds a version 9 row that the test expects to count as newer, and grants the storage
        // permissions before the start so that confirming can go straight to the download.
        JsonObject newer = new JsonObject();
        newer.addProperty("version", 9);
        newer.addProperty("url", "/files/cyapp-9.apk");
        server.table("versions").add(newer);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity old = start(new Intent());
        // The dialog and the home fragment arrive independently, so both are awaited together.
        waitFor(() -> msgDialog(old) != null && shown(old) instanceof HomeFragment);
        DialogFragment dialog = msgDialog(old);
        assertEquals("版本更新", text(dialog.getDialog(), R.id.tv_title));
        click(dialog, R.id.tv_confirm);
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The download URI is the server host joined with the row's relative url, and exactly one
        // request is queued.
        assertEquals(server.host() + "/files/cyapp-9.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void dailyTipCancelledShowsNoMoreThatDay() throws Exception {
        TestSupport.logIn(1);
        MainActivity first = start(new Intent());
        // Cancelling the tip on the first start must keep a second start from adding any fragment
        // tagged "dialog".
        click(tip(first), R.id.tv_cancel);
        MainActivity second = start(new Intent());
        waitFor(() -> shown(second) instanceof HomeFragment);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    // ---- job 2: bottom tabs; rule: 我的 logged out opens the login screen

    @Test
    public void bottomTabsSwitchBetweenHomeAndMine() throws Exception {
        TestSupport.logIn(1);
        MainActivity main = start(new Intent());
        waitFor(() -> shown(main) instanceof HomeFragment);
        // The home fragment's top tab layout must show these three labels among its shown texts.
        assertTrue(texts(main.findViewById(R.id.top_tl)).containsAll(Arrays.asList("关注", "推荐", "直播")));
        tap(main.findViewById(R.id.iv_search));
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        // While logged in, channel2 switches to the personal page: its label takes the common_text
        // colour and its icon becomes wode_pre. channel1 switches back and resets the icon to
        // wode_nor.
        tap(main.findViewById(R.id.channel2));
        waitFor(() -> shown(main) instanceof PersonalHomeFragment);
        int selected = main.getResources().getColor(R.color.common_text);
        assertEquals(selected, ((TextView) main.findViewById(R.id.textView2)).getCurrentTextColor());
        // getCreatedFromResId reports which mipmap the ImageView's drawable was loaded from.
        assertEquals(R.mipmap.wode_pre, shadowOf(((ImageView) main.findViewById(R.id.img02)).getDrawable()).getCreatedFromResId());
        tap(main.findViewById(R.id.channel1));
        waitFor(() -> shown(main) instanceof HomeFragment);
        assertEquals(selected, ((TextView) main.findViewById(R.id.textView1)).getCurrentTextColor());
        assertEquals(R.mipmap.wode_nor, shadowOf(((ImageView) main.findViewById(R.id.img02)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mineWhenLoggedOutOpensLogin() throws Exception {
        MainActivity main = start(new Intent());
        waitFor(() -> shown(main) instanceof HomeFragment);
        tap(main.findViewById(R.id.channel2));
        // Logged out, the tab starts LoginActivity, and home stays the shown fragment.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    // ---- job 3: "+"

    @Test
    public void plusOffersShootingAndGoingLive() throws Exception {
        TestSupport.logIn(1);
        // Grants the storage, audio, phone-state and camera permissions before any of the sheet's
        // entries is tapped.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        MainActivity main = start(new Intent());
        // Cancels the daily tip before the "+" taps, as the personal-page test also does.
        click(tip(main), R.id.tv_cancel);
        waitFor(() -> shown(main) instanceof HomeFragment);
        tap(main.findViewById(R.id.center_add_layout));
        // The "+" tap must show a HomeBottomDialog, read back as the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof HomeBottomDialog && sheet.isShowing());
        tap(sheet.findViewById(R.id.lay_shoot));
        Intent shoot = nextStarted();
        assertEquals(MomActivity.class.getName(), shoot.getComponent().getClassName());
        // Shooting starts MomActivity with TYPE 1; once that activity is started and the main
        // looper has run one second, it must start TCVideoRecordActivity.
        assertEquals(1, shoot.getIntExtra("TYPE", 0));
        start(MomActivity.class, shoot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(TCVideoRecordActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Opens the sheet again for the live entry, which must go to TCAnchorPrepareActivity.
        tap(main.findViewById(R.id.center_add_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_live));
        assertEquals(TCAnchorPrepareActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- job 4: the personal page

    @Test
    public void personalPageShowsTheServersProfileWorksAndEntries() throws Exception {
        TestSupport.logIn(1);
        // A signature set on the server row must appear on the page, which shows that the page
        // reads the profile from the server.
        server.find("users", "id", 1).addProperty("personalitySign", "今天也要加油");
        MainActivity main = start(new Intent());
        click(tip(main), R.id.tv_cancel);
        waitFor(() -> shown(main) instanceof HomeFragment);
        tap(main.findViewById(R.id.channel2));
        waitFor(() -> shown(main) instanceof PersonalHomeFragment);
        View page = shown(main).getView();
        waitFor(() -> texts(page).contains("今天也要加油"));
        assertTrue(texts(page).containsAll(Arrays.asList("小梨", "ID：100001")));
        // Counts user 1's own works: rows with uid 1 and no forwardVideoId. E.g. rows {uid 1},
        // {uid 1, forwardVideoId 5} and {uid 2} give 1.
        long ownWorks = 0;
        for (JsonElement video : server.table("videos")) {
            JsonObject row = video.getAsJsonObject();
            ownWorks += row.get("uid").getAsLong() == 1 && !row.has("forwardVideoId") ? 1 : 0;
        }
        // Copied into a local that is never reassigned, so the lambda can capture it.
        long works = ownWorks;
        waitFor(() -> feed(page) != null && ((BaseQuickAdapter<?, ?>) feed(page).getAdapter()).getData().size() == works);

        // Entries and screens are paired by index: each tap must start the screen at the same
        // position.
        int[] entries = {R.id.tv_edit, R.id.lay_follow, R.id.lay_fans, R.id.tv_children};
        Class<?>[] screens = {UpdatePersonalActivity.class, FollowActivity.class, FansActivity.class, ChildrenModeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(main.findViewById(entries[i]));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // tv_notice opens a list whose item 0 leads to conversations, and tv_setting opens a list
        // whose items 0 to 3 lead to the four settings screens. So i selects item 0 when i is 0
        // and item i-1 otherwise; e.g. i=3 clicks item 2 for SettingPrivacyActivity.
        int[] lists = {R.id.tv_notice, R.id.tv_setting, R.id.tv_setting, R.id.tv_setting, R.id.tv_setting};
        screens = new Class<?>[]{ConversationActivity.class, SettingSafeActivity.class, SettingNoticeActivity.class,
                SettingPrivacyActivity.class, SettingFeedbackActivity.class};
        for (int i = 0; i < lists.length; i++) {
            tap(main.findViewById(lists[i]));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i == 0 ? 0 : i - 1, 0);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // refreshed when a ToMainEvent brings it back (as after a profile edit)
        tap(main.findViewById(R.id.channel1));
        // The nickname is changed on the server only after the page has been left, so the new name
        // can reach the page only through the refetch that the ToMainEvent with position 1
        // triggers.
        server.find("users", "id", 1).addProperty("nickName", "小梨子");
        ToMainEvent back = new ToMainEvent();
        back.setPosition(1);
        EventBus.getDefault().post(back);
        waitFor(() -> texts(page).contains("小梨子"));
    }

    // ---- job 5: routing from outside; rule: message types 1/2/3 route, others do nothing

    @Test
    public void launchIntentsRouteAsTheyAsk() throws Exception {
        TestSupport.logIn(1);
        // Indexed by message type: types 1 and 2 expect the video player, type 3 the other user's
        // profile, and types 0 and 4 nothing.
        String[] expected = {null, TCVodPlayerActivity.class.getName(), TCVodPlayerActivity.class.getName(),
                OthersInformationActivity.class.getName(), null};
        for (int type = 0; type <= 4; type++) {
            MessageEntity message = new MessageEntity();
            message.setType(type);
            message.setVid(2);
            message.setUid("3");
            MainActivity main = start(new Intent().putExtra("messageEntity", message));
            waitFor(() -> shown(main) instanceof HomeFragment);
            // For the types that route nowhere, nextStarted would wait for an intent that never
            // comes, so idleThenNext is used; it gives null when nothing was started.
            Intent routed = type == 0 || type == 4 ? idleThenNext() : nextStarted();
            assertEquals("type " + type, expected[type], routed == null ? null : routed.getComponent().getClassName());
            if (type == 3) {
                // Type 3 sends uid "3" as a string, and the profile screen must get it as the long
                // extra userId; the video types must get a play_url built from the server host and
                // vid 2.
                assertEquals(3L, routed.getLongExtra("userId", 0));
            } else if (routed != null) {
                assertEquals(server.host() + "/video/file/2.mp4", routed.getStringExtra("play_url"));
            }
        }

        // imOffline set to "1" routes straight to ConversationActivity; a later onNewIntent with a
        // type 3 message must still route, here to user 2.
        MainActivity main = start(new Intent().putExtra("imOffline", "1"));
        assertEquals(ConversationActivity.class.getName(), nextStarted().getComponent().getClassName());
        MessageEntity person = new MessageEntity();
        person.setType(3);
        person.setUid("2");
        main.onNewIntent(new Intent().putExtra("messageEntity", person));
        assertEquals(2L, nextStarted().getLongExtra("userId", 0));

        UrlEvent link = new UrlEvent();
        link.setParams(new HashMap<>());
        link.getParams().put("launch", UrlLaunchEnum.VIDEO.getLaunch());
        link.getParams().put("vid", "1");
        // A sticky UrlEvent with the video launch value and vid 1 must open the player for video
        // 1, and no sticky UrlEvent may remain afterwards.
        EventBus.getDefault().postSticky(link);
        assertEquals(server.host() + "/video/file/1.mp4", nextStarted().getStringExtra("play_url"));
        assertNull(EventBus.getDefault().getStickyEvent(UrlEvent.class));
    }

    // ---- job 6: the start shows the recommended feed

    @Test
    public void startShowsTheRecommendedFeed() throws Exception {
        MainActivity main = start(new Intent());
        View screen = main.getWindow().getDecorView();
        // Without any login, the start must still fill the shown feed list.
        waitFor(() -> feed(screen) != null && feed(screen).getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (JsonElement video : server.table("videos")) {
            titles.add(video.getAsJsonObject().get("desc").getAsString());
        }
        // Keeps only the on-screen texts that equal some video's desc; at least one must remain.
        List<String> onScreen = texts(feed(screen));
        onScreen.retainAll(titles);
        assertFalse(onScreen.isEmpty());
    }

    // ---- helpers

    private MainActivity start(Intent intent) {
        return start(MainActivity.class, intent);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Points the intent at the requested class, runs the activity through setup, and records
        // the controller for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup();
        started.add(controller);
        return controller.get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait;
        // getNextStartedActivity removes each intent it returns, so polling it a second time would
        // miss that intent.
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What has been started once the pending answers are in, or null. */
    private static Intent idleThenNext() throws InterruptedException {
        // Waits through waitFor until 500 ms of wall time have passed, then returns the next
        // started intent, or null if there is none.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The isVisible check picks the current tab when several fragments share contentPanel;
            // null if none is visible.
            if (fragment.getId() == R.id.contentPanel && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static DialogFragment tip(MainActivity main) throws InterruptedException {
        // The tip is shown only after start-up, so it is awaited by its tag before it is returned.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static DialogFragment msgDialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Returns the first MsgDialog among the attached fragments, or null, without waiting.
            if (fragment instanceof com.torrono.cyapp.view.MsgDialog) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void click(DialogFragment dialog, int id) {
        tap(dialog.getDialog().findViewById(id));
    }

    /** A click, then the main looper, where ButterKnife's click debounce lifts again. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static RecyclerView feed(View view) {
        // Depth-first search that returns the first shown rv_list; lists under a hidden ancestor
        // fail isShown and are passed over.
        if (view instanceof RecyclerView && view.getId() == R.id.rv_list && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = feed(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects the texts of shown TextViews in depth-first order, empty ones included; isShown
        // is false under any hidden ancestor, so texts in hidden tabs are left out.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
