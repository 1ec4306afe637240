/*
 * Robolectric tests of logging in with WeChat and binding it to an account. weChatAnswers() builds
 * the reply WeChat would send, packs it into a bundle and passes it through the WeChat SDK's
 * MMessageActV2 from a context that reports WeChat's package. This starts WXEntryActivity, which
 * finishes at once, and the answer reaches the screen that asked for it (LoginActivity or
 * SettingSafeActivity), which then talks to the stub server. Code "wx-code-1" is expected to map
 * to "wx-union-1", which has no account yet; "wx-code-2" maps to an account that is already bound.
 */
package com.torrono.cyapp.wxapi;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendetor.lib.core.util.storage.AppPreference;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.ui.user.BindPhoneActivity;
import com.torrono.cyapp.ui.user.LoginActivity;
import com.torrono.cyapp.ui.user.SettingSafeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private AppServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Logging out first keeps a token stored by an earlier test from turning this one's
        // LoginActivity into a logged-in session.
        AppPreference.logout();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The WeChat app's answer to the authorisation request, sent to the app as WeChat sends it. */
    private void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.torrono.cyapp";
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        // The overridden package name makes the message appear to come from the WeChat app rather
        // than from this one.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The SDK starts the app's entry activity through the application, so the started intent
        // is taken from the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // WXEntryActivity hands the response on and finishes during setup, so it never stays open.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    /** What LoginActivity starts for a WeChat without an account, once started. */
    private BindPhoneActivity bindScreen() throws Exception {
        // LoginActivity finishes itself once it has started the bind screen, so its finishing
        // marks that the next intent is ready.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
    }

    private void bindPhone(BindPhoneActivity bind, String phone) throws Exception {
        ((EditText) bind.findViewById(R.id.et_phone)).setText(phone);
        // Requesting a code makes the server record it in smsCodes under the phone; idling the
        // main looper runs the posted request work.
        bind.findViewById(R.id.tv_authcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> server.smsCodes.containsKey(phone));
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.smsCodes.get(phone));
        bind.findViewById(R.id.bind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newWeChatUserBindsAPhoneAndIsLoggedIn() throws Exception {
        login.findViewById(R.id.weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No WeChat app exists under Robolectric, so the tap only shows this toast, and the answer
        // is sent by hand next.
        assertEquals("用户没有安装微信", ShadowToast.getTextOfLatestToast());
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        BindPhoneActivity bind = bindScreen();
        bindPhone(bind, "13900000009");
        waitFor(bind::isFinishing);
        // A new account is created with the phone as username and the WeChat unionid attached; the
        // stored token maps to its id.
        JsonObject user = server.find("users", "username", "13900000009");
        assertEquals("wx-union-1", user.get("unionid").getAsString());
        assertEquals("微信新朋友", AppPreference.getUser().getNickName());
        assertEquals(user.get("id").getAsLong(), (long) server.tokens.get(AppPreference.getToken()));
    }

    @Test
    public void boundWeChatLogsInAndDeniedDoesNothing() throws Exception {
        // A cancelled authorisation must leave LoginActivity open.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-2");
        waitFor(login::isFinishing);
        assertEquals("阿木", AppPreference.getUser().getNickName());
    }

    @Test
    public void phoneOfAnotherWeChatIsRefusedAndAPhoneWithoutOneIsBound() throws Exception {
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        BindPhoneActivity bind = bindScreen();
        // This phone belongs to an account bound to another WeChat, so binding is refused with a
        // toast and the bind screen stays open.
        bindPhone(bind, "13900000002");
        waitFor(() -> "当前手机已被注册，您可以返回并用手机验证码登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        // Runs sixty seconds of delayed main-thread work before a second code is requested on the
        // same screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // This phone's account (user 1) has no WeChat yet, so it gains unionid "wx-union-1" and
        // becomes the logged-in user.
        bindPhone(bind, "13900000001");
        waitFor(bind::isFinishing);
        assertEquals("wx-union-1", server.find("users", "id", 1).get("unionid").getAsString());
        assertEquals("小梨", AppPreference.getUser().getNickName());
    }

    @Test
    public void accountSecurityBindsWeChat() throws Exception {
        // Logs in user 1 and returns that user's row from the server.
        JsonObject me = TestSupport.logIn(1);
        SettingSafeActivity safe = Robolectric.buildActivity(SettingSafeActivity.class).setup().get();
        TextView wx = safe.findViewById(R.id.tv_wxtips);
        wx.performClick();
        assertEquals("用户没有安装微信", ShadowToast.getTextOfLatestToast());
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        waitFor(() -> "已绑定".contentEquals(wx.getText()));
        // The assertion reads the object logIn returned, so it expects the server to have updated
        // that very row.
        assertEquals("wx-union-1", me.get("unionid").getAsString());
    }
}
