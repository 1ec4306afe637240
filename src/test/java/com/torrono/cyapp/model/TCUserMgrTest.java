/*
 * Drives the live account flow started by UserConn.txLogin. With user 3's row removed from the
 * server's liveAccounts table, the login has to register the account again, log in to the
 * instant-messaging SDK and answer the account id; the test then updates the profile and registers
 * an id that is already taken. One callback collects every answer, in order, into a list and
 * checks that each arrives on the main looper, and waitFor counts the list to know when each step
 * is done.
 */
package com.torrono.cyapp.model;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.utils.live.TCHTTPMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TCUserMgrTest {

    @Test
    public void liveAccountIsRegisteredLoggedInAndGetsTheProfile() throws Exception {
        AppServer server = TestSupport.server();
        TestSupport.logIn(3);
        // Without the row, txLogin first registers the account, so the row found afterwards is a
        // newly created one.
        server.table("liveAccounts").remove(server.find("liveAccounts", "userid", "prod_sampleapp_3"));
        List<Object> answers = new ArrayList<>();
        TCHTTPMgr.Callback callback = new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                // A success that carries a data object records its userid; one without records the
                // code, which is how the profile update below shows up as 200.
                answers.add(data.optJSONObject("data") == null ? data.optInt("code") : data.optJSONObject("data").optString("userid"));
            }

            @Override
            public void onFailure(int code, String msg) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answers.add(code + " " + msg);
            }
        };
        UserConn.txLogin(callback);
        waitFor(() -> answers.size() == 1);
        // The row created by the registration stores the password pwd3.
        JsonObject account = server.find("liveAccounts", "userid", "prod_sampleapp_3");
        assertEquals("pwd3", account.get("password").getAsString());
        assertEquals("prod_sampleapp_3", answers.get(0));
        assertEquals("prod_sampleapp_3", TCUserMgr.getInstance().getUserId());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());

        // uploadUserInfo writes to the same row object, so the account read earlier shows the new
        // nickname and sex.
        TCUserMgr.getInstance().uploadUserInfo("梨友", "http://127.0.0.1/a.png", 1, callback);
        waitFor(() -> answers.size() == 2);
        // Registering the id a second time fails; onFailure records the code and the message,
        // giving 612 with the server's text.
        TCUserMgr.getInstance().register("prod_sampleapp_3", "other", callback);
        waitFor(() -> answers.size() == 3);
        assertEquals(200, answers.get(1));
        assertEquals("梨友", account.get("nickname").getAsString());
        assertEquals(1, account.get("sex").getAsInt());
        assertEquals("612 用户已存在", answers.get(2));
    }
}
