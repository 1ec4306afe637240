/*
 * Checks the two ways a session ends: a request carrying a token the server no longer holds, and
 * the kick-out shown when the account has logged in elsewhere. setUp resets the server and logs
 * user 1 in on both sides, so every test starts logged in.
 */
package com.torrono.cyapp.base;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Switch;

import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.ui.user.LoginActivity;
import com.torrono.cyapp.ui.user.SettingNoticeActivity;
import com.torrono.cyapp.ui.user.SettingSafeActivity;
import com.torrono.cyapp.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** A session the server no longer knows (401), and being logged in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class LoginExpiryTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn(1);
    }

    @Test
    public void expiredSessionLogsOutAndOpensLogin() throws Exception {
        SettingNoticeActivity activity = Robolectric.buildActivity(SettingNoticeActivity.class).setup().get();
        // Emptying the server's tokens after the screen is built makes the request sent by the
        // switch fail as an unknown session.
        server.tokens.clear();
        ((Switch) activity.findViewById(R.id.im_switch)).performClick();
        // The app logs out and starts LoginActivity from the application context, which is why the
        // application's shadow is read below.
        waitFor(() -> !AppPreference.isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The switch's change never reached the server, so user 1's privMsgFlag still reads 1.
        assertEquals(1, server.find("users", "id", 1).get("privMsgFlag").getAsInt());
    }

    @Test
    public void kickOutLogsOutEndsChildrenModeAndRestartsMain() throws Exception {
        // Children mode is opened first so the test can see the kick-out close it along with the
        // session.
        AppPreference.openChildrenMode();
        SettingSafeActivity activity = Robolectric.buildActivity(SettingSafeActivity.class).setup().get();
        // showKickOut does its work at once: the toast, the logout, finishing the screen and
        // starting MainActivity are all asserted without a wait.
        AppUtils.showKickOut(activity);
        assertEquals("您的账号已在其他地方登录，您被迫下线。", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreference.isLogin());
        assertFalse(AppPreference.isChildrenModeOpen());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
