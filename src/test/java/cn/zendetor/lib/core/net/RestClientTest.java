/*
 * Runs RestClient against the stub AppServer under Robolectric and checks real request round
 * trips. The tests cover success answers parsed into the type of the ISuccess callback (raw
 * String, object, generic list and RestResult) and a request body built as an anonymous subclass.
 * They also cover an error code turned into a toast plus an RException, and an unauthorized answer
 * that logs out and opens the login screen. Each test starts logged out, and because requests are
 * asynchronous, every check waits with waitFor until a callback has stored its value.
 */
package cn.zendetor.lib.core.net;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.dto.LoginDto;
import com.torrono.cyapp.dto.UserDto;
import com.torrono.cyapp.model.user.UserToken;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    /**
     * Stub server whose stored data, such as issued codes and user rows, the tests read to check
     * effects on the server side.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Clears the stored login so no token carries over from one test into the next.
        AppPreference.logout();
    }

    /** Logs 13900000001 in through getSmsCode (a raw String answer) and login, storing the token. */
    private void login() throws Exception {
        // Callbacks run outside the test's own flow, so results travel through AtomicReferences
        // while waitFor polls for them.
        AtomicReference<String> raw = new AtomicReference<>();
        RestClient.builder().url("/aguoyu/common/getSmsCode").params("mobile", "13900000001")
                .success(new ISuccess<String>() {
                    @Override
                    public void onSuccess(String response) {
                        raw.set(response);
                    }
                }).build().get();
        waitFor(() -> raw.get() != null);
        // A String callback receives the unparsed JSON body, so the code field is checked as text.
        assertTrue(raw.get().contains("\"code\":200"));
        // The code the stub server recorded for this number, so the login that follows uses a
        // valid one.
        String code = server.smsCodes.get("13900000001");
        AtomicReference<UserToken> token = new AtomicReference<>();
        RestClient.builder().url("/aguoyu/user/login")
                .requestBody(new LoginDto() {{
                    setUsername("13900000001");
                    setSmsCode(code);
                }})
                .success(new ISuccess<UserToken>() {
                    @Override
                    public void onSuccess(UserToken response) {
                        token.set(response);
                    }
                }).build().post();
        waitFor(() -> token.get() != null);
        // Later requests in the same test take their authorization from this stored token.
        AppPreference.setToken(token.get().getToken());
    }

    @Test
    public void typedAnswersAndBearerToken() throws Exception {
        login();
        AtomicReference<UserInfo> user = new AtomicReference<>();
        RestClient.builder().url("/aguoyu/user/userCenter").success(new ISuccess<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                user.set(response);
            }
        }).build().get();
        waitFor(() -> user.get() != null);
        assertEquals("小梨", user.get().getNickName());
        // The user record in the answer carries a token, which must equal the one stored after
        // login.
        assertEquals(AppPreference.getToken(), user.get().getToken());

        AtomicReference<List<UserInfo>> users = new AtomicReference<>();
        // A generic list type: the elements must arrive as UserInfo objects for getNickName and
        // getFid to work on them.
        RestClient.builder().url("/aguoyu/user/recommendUsers").success(new ISuccess<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> response) {
                users.set(response);
            }
        }).build().get();
        waitFor(() -> users.get() != null);
        // The stub server's recommended list holds two users, and the first has fid 1.
        assertEquals(2, users.get().size());
        assertEquals("阿木", users.get().get(0).getNickName());
        assertEquals(1, users.get().get(0).getFid());
    }

    @Test
    public void anonymousBodyArrivesWithItsFields() throws Exception {
        login();
        AtomicReference<RestResult> result = new AtomicReference<>();
        RestClient.builder().url("/aguoyu/user/saveProfile")
                .requestBody(new UserDto() {{
                    setNickName("新名字");
                    setSex(1);
                }})
                .success(new ISuccess<RestResult>() {
                    @Override
                    public void onSuccess(RestResult response) {
                        result.set(response);
                    }
                }).build().post();
        waitFor(() -> result.get() != null);
        assertEquals(200, (int) result.get().getCode());
        // Reads user row 1 back from the stub server to confirm that both fields were saved.
        assertEquals("新名字", server.find("users", "id", 1).get("nickName").getAsString());
        assertEquals(1, server.find("users", "id", 1).get("sex").getAsInt());
    }

    @Test
    public void errorCodeShowsMessageAndReachesIError() throws Exception {
        AtomicReference<RException> error = new AtomicReference<>();
        AtomicReference<Object> success = new AtomicReference<>();
        // Not logged in here; the login endpoint itself rejects the code given.
        RestClient.builder().url("/aguoyu/user/login")
                .requestBody(loginDto("13900000001", "0000"))
                .success(new ISuccess<UserToken>() {
                    @Override
                    public void onSuccess(UserToken response) {
                        success.set(response);
                    }
                })
                .error(error::set).build().post();
        // The login is expected to fail with code 1001 and the server's message.
        waitFor(() -> error.get() != null);
        assertEquals(1001, error.get().getCode());
        assertEquals("验证码错误", error.get().getMessage());
        // The same message must also appear as the latest toast, while success stays unset.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(success.get());
    }

    @Test
    public void unauthorizedRunsTheAppCallback() throws Exception {
        // Marks the app as logged in without running login(), so this test has obtained no token
        // for userCenter.
        AppPreference.login();
        AtomicReference<RException> error = new AtomicReference<>();
        RestClient.builder().url("/aguoyu/user/userCenter").success(new ISuccess<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
            }
        }).error(error::set).build().get();
        // The unauthorized handling logs the app out, so waiting for that shows the handling ran.
        waitFor(() -> !AppPreference.isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.torrono.cyapp.ui.user.LoginActivity", next.getComponent().getClassName());
        // This path leads to the login screen instead of the error callback.
        assertNull(error.get());
    }

    /**
     * Builds a plain, non-anonymous body for the error test.
     */
    private static LoginDto loginDto(String phone, String code) {
        LoginDto dto = new LoginDto();
        dto.setUsername(phone);
        dto.setSmsCode(code);
        return dto;
    }
}
