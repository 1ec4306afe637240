/*
 * Tests the login screens against the stub server: SMS login and what it sets up, when the login
 * button becomes clickable, a rejected code, the code button's countdown, password login through a
 * second screen, and the agreement pages. setUp logs out and builds a fresh LoginActivity so each
 * test starts logged out. The type, click and fillIn helpers imitate a user, with click running
 * the main looper after each tap so the effects of the tap are in place before the next step.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.ui.x5.X5WebView;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.tencent.imsdk.v2.V2TIMManager;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.base.X5WebViewActivity;
import com.torrono.cyapp.model.TCUserMgr;
import com.torrono.cyapp.model.event.ToMainEvent;
import com.torrono.cyapp.ui.live.AuthenticationPreActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AppServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Logs out before the screen is built so it does not start from a login left by another
        // test.
        AppPreference.logout();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Hears what the main screen hears: the tab to show once logged in. */
    public static class MainScreen {
        /**
         * The tab positions in the order the ToMainEvents arrived.
         */
        final List<Integer> positions = new ArrayList<>();

        @Subscribe
        public void onEvent(ToMainEvent event) {
            positions.add(event.getPosition());
        }
    }

    /**
     * Setting the text fires the field's watchers, which is what updates the login button's state.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks as a user does: a click, then what it queued on the main looper. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for a code for phone, types what the server sent (or code) and ticks the agreement. */
    private void fillIn(String phone, String code) throws Exception {
        type(R.id.et_phone, phone);
        click(R.id.tv_authcode);
        waitFor(() -> server.smsCodes.containsKey(phone));
        // A null code means the one the server recorded for that number; any other value is typed
        // as given.
        type(R.id.et_code, code != null ? code : server.smsCodes.get(phone));
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
    }

    @Test
    public void smsLoginStoresUserAndLogsLiveAccountIn() throws Exception {
        MainScreen main = new MainScreen();
        // Registered before the login and unregistered once the screen finishes, so exactly the
        // events from this login are caught: one, for tab 0.
        EventBus.getDefault().register(main);
        fillIn("13900000001", null);
        click(R.id.login);
        waitFor(activity::isFinishing);
        EventBus.getDefault().unregister(main);
        assertEquals(Collections.singletonList(0), main.positions);
        assertEquals("小梨", AppPreference.getUser().getNickName());
        // The server maps each token it issued to a user id; the stored token must belong to user
        // 1.
        assertEquals(1L, (long) server.tokens.get(AppPreference.getToken()));
        // A successful login sets the file base URL to the stub server's host plus /files.
        assertEquals(server.host() + "/files", AppCore.getConfiguration(ConfigKeys.QINIU_BASE_URL));
        assertEquals("prod_sampleapp_1", TCUserMgr.getInstance().getUserId());
        // The login also signs the live and IM accounts in, checked by the stored live user id and
        // the IM login status.
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
    }

    @Test
    public void loginButtonNeedsPhoneCodeAndAgreement() throws Exception {
        TextView login = activity.findViewById(R.id.login);
        type(R.id.et_phone, "13900000001");
        type(R.id.et_code, "1234");
        // Phone and code alone are not enough; the agreement box must also be ticked.
        assertFalse(login.isClickable());
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(login.isClickable());
        type(R.id.et_phone, "1390000");
        // A 7-digit number makes the button unclickable again even with the box ticked, so the
        // phone check is on its length or form, not merely on being non-empty.
        assertFalse(login.isClickable());
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessage() throws Exception {
        fillIn("13900000001", "0000");
        click(R.id.login);
        // The toast is the message the server sent back, and the user stays logged out on the
        // screen.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(AppPreference.isLogin());
    }

    @Test
    public void codeCountsDownFrom59() throws Exception {
        TextView authCode = activity.findViewById(R.id.tv_authcode);
        type(R.id.et_phone, "139");
        click(R.id.tv_authcode);
        // A 3-digit number is refused with a toast.
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        fillIn("13900000001", null);
        // The first 100 ms show the countdown's first tick, 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("59秒", authCode.getText().toString());
        // Tapping again during the countdown does not restart it: one second later it reads 58.
        click(R.id.tv_authcode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58秒", authCode.getText().toString());
        // After 58 more seconds, about 59.1 since the code was requested, the button shows its
        // original label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("获取验证码", authCode.getText().toString());
    }

    @Test
    public void passwordLoginClosesBothScreens() throws Exception {
        click(R.id.pwd_login);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PwdLoginActivity.class.getName(), started.getComponent().getClassName());
        PwdLoginActivity pwd = Robolectric.buildActivity(PwdLoginActivity.class, started).setup().get();
        ((EditText) pwd.findViewById(R.id.et_phone)).setText("13900000002");
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("pass2345");
        pwd.findViewById(R.id.login).performClick();
        // The password screen finishes with RESULT_OK once the server accepts the login.
        waitFor(pwd::isFinishing);
        assertEquals("阿木", AppPreference.getUser().getNickName());
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        // Delivering that result to the first screen by hand is what makes it finish as well.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    /** Taps link on screen and checks the page it opens: its title, and the url the server serves it at. */
    private void opensPage(Activity screen, int link, String title, String path) throws Exception {
        // The click is followed by a looper run so the page Intent is queued before it is read.
        screen.findViewById(link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, started).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        String url = started.getStringExtra("url");
        // The page URL is the stub server's host plus the given path.
        assertEquals(server.host() + path, url);
        // The web view has loaded the same URL it was given.
        assertEquals(url, ((X5WebView) page.findViewById(R.id.web_view)).getUrl());
        try (InputStream in = new URL(url).openStream()) {
            // Fetches the page from the stub server; the \A delimiter makes Scanner return the
            // whole body as one token, which must contain the page title.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains(title));
        }
    }

    @Test
    public void agreementPagesOpenFromTheServer() throws Exception {
        opensPage(activity, R.id.tv_serve, "用户协议", "/page4.html");
        opensPage(activity, R.id.tv_privacy, "隐私政策", "/page6.html");
        // The anchor agreement link lives on another screen, built fresh and checked the same way.
        opensPage(Robolectric.buildActivity(AuthenticationPreActivity.class).setup().get(), R.id.tv_agreement, "主播注册协议", "/agreement.html");
    }
}
