/*
 * Drives the children-mode screens end to end under Robolectric: the status screen, the PIN screen
 * in its set, confirm, check and change steps, the mode's main screen, the background service and
 * the timeout lock. Screens are built by start, which records each controller for tearDown.
 * Navigation is followed by taking the next started Intent from the application shadow and
 * building the screen it names with it. The test instance is itself an EventBus subscriber, so
 * events shows whether the mode was reported opened or closed. Results between screens are handed
 * over by hand with receiveResult, because separately built activities do not deliver them to each
 * other.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zendetor.lib.core.util.calendar.DateUtils;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.ChildrenModeMainActivity;
import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.model.event.ChildrenModeEvent;
import com.torrono.cyapp.service.ChildrenModeService;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/**
 * Children (teen) mode: open, close, change the PIN, the time lock (whose clock, DateUtils, is
 * Robolectric's: see robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class ChildrenModeTest {
    private AppServer server;
    /**
     * Filled by onEvent in posting order, so events.get(0) is the first ChildrenModeEvent since
     * setUp; it stays empty when a flow only changes the PIN.
     */
    private final List<ChildrenModeEvent> events = new ArrayList<>();
    /**
     * Every controller built by start, so tearDown can take each one through pause, stop and
     * destroy instead of leaving it resumed after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        AppPreference.clearAppPreferences();
        // Registered before any screen is built so no event is missed; the default bus is shared,
        // so tearDown must unregister or this instance would keep collecting in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // the preferences outlive the test (AppPreference holds them statically): no mode, no login left on
        AppPreference.clearAppPreferences();
    }

    @Subscribe
    public void onEvent(ChildrenModeEvent event) {
        events.add(event);
    }

    // ---- job 1: status and open (modes 1 and 2); rule: mismatch in mode 2

    @Test
    public void openAsksThePinTwiceThenShowsTheModesMainScreen() throws Exception {
        // A blank Intent is enough: with the preferences just cleared, the status screen shows its
        // not-open label and its button leads to the set step.
        ChildrenModeActivity status = start(ChildrenModeActivity.class, new Intent());
        assertEquals("青少年模式未开启", text(status, R.id.tv_mode));
        tap(status.findViewById(R.id.bt_go));
        // Typing the fourth digit completes entry by itself and starts the confirm step; no extra
        // tap is needed.
        Activity set = start(ChildrenModePwdActivity.class, nextStarted());
        type(set, "1234");
        Intent confirm = nextStarted();
        // A copy of the confirm Intent drives the wrong attempt on a screen of its own, leaving
        // the original to start a fresh confirm screen for the right PIN below.
        Activity mismatch = start(ChildrenModePwdActivity.class, new Intent(confirm));
        type(mismatch, "4321");
        assertEquals(View.VISIBLE, mismatch.findViewById(R.id.tv_pwd_tips).getVisibility());
        assertFalse(AppPreference.isChildrenModeOpen());

        // The matching second entry stores the PIN under "cpwd", opens the mode, starts the
        // service, posts an open event and finishes the status and set screens, all checked below.
        type(start(ChildrenModePwdActivity.class, confirm), "1234");
        assertEquals("1234", AppPreference.getString("cpwd"));
        assertTrue(AppPreference.isChildrenModeOpen());
        assertEquals(ChildrenModeService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(events.get(0).isOpen());
        assertTrue(status.isFinishing() && set.isFinishing());
        Intent modeMain = nextStarted();
        assertEquals(ChildrenModeMainActivity.class.getName(), modeMain.getComponent().getClassName());

        // the mode's main screen: the recommended feed, and the way back to close the mode
        Activity main = start(ChildrenModeMainActivity.class, modeMain);
        RecyclerView feed = main.findViewById(R.id.rv_list);
        // The feed loads from the stub server asynchronously, so the first row only exists after
        // waiting.
        waitFor(() -> feed.getChildCount() > 0);
        tap(feed.getChildAt(0));
        Activity player = start(TCVodPlayerActivity.class, nextStarted());
        // The player's operation layout appears only once the player has loaded; in this mode both
        // it and the comment entry are INVISIBLE, keeping their space.
        waitFor(() -> player.findViewById(R.id.lay_operate) != null);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.lay_operate).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.tv_comment).getVisibility());
        // The right title button on the mode's main screen leads back to the status screen, where
        // the mode is closed.
        tap(main.findViewById(R.id.right));
        assertEquals(ChildrenModeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- job 2: close (mode 3); rule: mismatch in mode 3

    @Test
    public void closeNeedsTheRightPin() throws Exception {
        // Writes the preferences directly, so the mode is open without the open flow, its service
        // or its event.
        openWithPin("1234");
        // Started first so the test can check that closing the mode finishes it.
        Activity modeMain = start(ChildrenModeMainActivity.class, new Intent());
        ChildrenModeActivity status = start(ChildrenModeActivity.class, new Intent());
        assertEquals("青少年模式已开启", text(status, R.id.tv_mode));
        tap(status.findViewById(R.id.bt_go));
        // Kept as the request Intent for the result handed back to the status screen below.
        Intent close = nextStarted();
        Activity check = start(ChildrenModePwdActivity.class, close);
        type(check, "0000");
        assertEquals(View.VISIBLE, check.findViewById(R.id.tv_pwd_tips).getVisibility());
        assertTrue(AppPreference.isChildrenModeOpen());

        // The same screen takes a second attempt, because type clears the box before entering
        // digits.
        type(check, "1234");
        assertFalse(AppPreference.isChildrenModeOpen());
        assertEquals(ChildrenModeService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(events.get(0).isOpen());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // The check screen's RESULT_OK is delivered to the status screen by hand, with the close
        // Intent as the request, and the status screen then finishes.
        shadowOf(status).receiveResult(close, Activity.RESULT_OK, null);
        assertTrue(status.isFinishing());
        // the mode's main screen gives way to the normal one
        assertTrue(modeMain.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- job 3: change the PIN (mode 4) through the SMS check; forgot PIN; rule: mismatch in mode 4

    @Test
    public void changePinAfterOldPinAndSmsCheck() throws Exception {
        openWithPin("1234");
        // A login is needed here because the SMS check screen fills in the account's phone number.
        TestSupport.logIn(1);
        ChildrenModeActivity status = start(ChildrenModeActivity.class, new Intent());
        tap(status.findViewById(R.id.bt_pwd));
        Activity old = start(ChildrenModePwdActivity.class, nextStarted());
        // The forgot-PIN link starts a verification screen marked isVerify; only its extra is
        // checked, and the test carries on with the old-PIN screen.
        tap(old.findViewById(R.id.tv_pwd_forget));
        assertTrue(nextStarted().getBooleanExtra("isVerify", false));
        type(old, "9999");
        assertEquals(View.VISIBLE, old.findViewById(R.id.tv_pwd_tips).getVisibility());
        // The right old PIN leads to the SMS check, not straight to the new-PIN step.
        type(old, "1234");

        Intent verify = nextStarted();
        Activity sms = start(BindPhoneActivity.class, verify);
        assertEquals("13900000001", text(sms, R.id.et_phone));
        tap(sms.findViewById(R.id.tv_authcode));
        // The code exists only once the stub server has recorded it for that number, so the test
        // waits before typing it.
        waitFor(() -> server.smsCodes.containsKey("13900000001"));
        ((TextView) sms.findViewById(R.id.et_code)).setText(server.smsCodes.get("13900000001"));
        tap(sms.findViewById(R.id.bind));
        // The SMS screen finishes only after the server accepted the code, hence the wait.
        waitFor(sms::isFinishing);
        // Handing the SMS result to the old-PIN screen by hand is what makes it start the set step
        // for the new PIN.
        shadowOf(old).receiveResult(verify, Activity.RESULT_OK, null);

        Activity set = start(ChildrenModePwdActivity.class, nextStarted());
        type(set, "5678");
        // The second screen in a row is the confirm step; matching entries replace the stored PIN.
        type(start(ChildrenModePwdActivity.class, nextStarted()), "5678");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", AppPreference.getString("cpwd"));
        assertTrue(AppPreference.isChildrenModeOpen());
        // A PIN change posts no ChildrenModeEvent and starts no further screen; the mode stays
        // open throughout.
        assertTrue(events.isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // ---- job 4: the time lock; rules: not before the limit, after it; the right PIN restarts the period

    @Test
    public void timeLockFiresAfterFortyMinutesAndTheRightPinRestartsThePeriod() throws Exception {
        openWithPin("1234");
        // The service is created but never started, and its timer runs on the main looper, so
        // idleFor drives it without real waiting.
        ServiceController<ChildrenModeService> service = Robolectric.buildService(ChildrenModeService.class).create();
        // 39 minutes of clock in one step: the lock must not have fired yet.
        idleFor(Duration.ofMinutes(39));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // runUntilLocked adds at most 120 one-second steps, so the lock must fire between 39 and
        // 41 minutes after the service was created.
        Intent lock = runUntilLocked(service);
        assertEquals(ChildrenModeTimeoutActivity.class.getName(), lock.getComponent().getClassName());

        Activity timeout = start(ChildrenModeTimeoutActivity.class, lock);
        type(timeout, "0000");
        assertEquals(View.VISIBLE, timeout.findViewById(R.id.tv_pwd_tips).getVisibility());
        type(timeout, "1234");
        assertTrue(timeout.isFinishing());
        // The right PIN stores the current clock, DateUtils reading Robolectric's, as the new
        // period start; the cast unboxes the stored value so the long overload of assertEquals is
        // used.
        assertEquals(DateUtils.nowMillis(), (long) AppPreference.getLong("appChildrenModeTime"));
        Intent restart = shadowOf(app()).getNextStartedService();
        assertEquals(ChildrenModeService.class.getName(), restart.getComponent().getClassName());

        // A new service is built from the restart Intent; the same 39-minute check followed by
        // runUntilLocked shows a full new period is counted from the restart.
        service = Robolectric.buildService(ChildrenModeService.class, restart).create();
        idleFor(Duration.ofMinutes(39));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(ChildrenModeTimeoutActivity.class.getName(), runUntilLocked(service).getComponent().getClassName());
    }

    @Test
    public void lockScreenForgotPinSetsANewOneAndBackClosesTheApp() throws Exception {
        openWithPin("1234");
        TestSupport.logIn(1);
        Activity modeMain = start(ChildrenModeMainActivity.class, new Intent());
        // Opened directly with a blank Intent; the mode's main screen is already running, so the
        // back press below has something to finish.
        Activity timeout = start(ChildrenModeTimeoutActivity.class, new Intent());
        tap(timeout.findViewById(R.id.tv_pwd_forget));
        Intent verify = nextStarted();
        assertTrue(verify.getBooleanExtra("isVerify", false));
        // Handing the verification result back by hand makes the lock screen start the set step
        // with updatePwd true and mode 1.
        shadowOf(timeout).receiveResult(verify, Activity.RESULT_OK, null);
        Intent set = nextStarted();
        assertTrue(set.getBooleanExtra("updatePwd", false));
        assertEquals(1, set.getIntExtra("mode", 1));

        // Back on the lock screen closes the app: the mode's main screen finishes rather than
        // being returned to.
        timeout.onBackPressed();
        assertTrue(modeMain.isFinishing());
    }

    // ---- helpers

    private void openWithPin(String pin) {
        // Stored under "cpwd", the key the PIN screens compare against; no service is started and
        // no event is posted.
        AppPreference.putString("cpwd", pin);
        AppPreference.openChildrenMode();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the Intent at the given screen whatever component it named, keeping its
        // extras; setup takes the activity through create, start and resume to visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup();
        started.add(controller);
        return controller.get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so successive calls walk the started
     * screens in order; the one-element array lets the lambda hand back what waitFor polled.
     */
    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Second by second until the service stops itself, which the system follows with its end. */
    private static Intent runUntilLocked(ServiceController<ChildrenModeService> service) {
        // The loop ends when the service has called stopSelf, or after 120 steps, which is two
        // minutes of clock; destroy then plays the system's part, and the lock Intent is read
        // afterwards, null if none was started.
        for (int second = 0; second < 120 && !shadowOf(service.get()).isStoppedBySelf(); second++) {
            idleFor(Duration.ofSeconds(1));
        }
        service.destroy();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void idleFor(Duration time) {
        // Advances Robolectric's clock by time and runs every main-looper task that falls due
        // within it, which is how the service's timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The PIN box, digit by digit as a user types; a box with a wrong PIN is cleared first. */
    private static void type(Activity screen, String pin) {
        TextView box = screen.findViewById(R.id.et_pwd);
        // Clearing first lets a screen left with a wrong PIN take a new attempt.
        box.setText("");
        for (char digit : pin.toCharArray()) {
            // One digit at a time, so a screen that reacts to the text on each change sees the PIN
            // grow as a user types it and completes at the fourth digit.
            box.append(String.valueOf(digit));
        }
        // Runs the work the last digit posted, such as starting the next step or showing the
        // mismatch tip.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click, then the main looper, where ButterKnife's click debounce lifts again. */
    private static void tap(View view) {
        view.performClick();
        // Runs what the click posted before the next step, and lets the debounce lift so a later
        // tap is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
