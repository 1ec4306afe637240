/*
 * Follows the offline-push path from start-up to the screen a push opens. The first test starts
 * MainActivity and waits until the push token, kept by the push library in its shared preferences,
 * appears on user 1's server row. The others either post a notification through
 * XGPushCloud.pushNotification and fire its content intent, or start MainActivity with a given
 * intent, and then read the next started activity to see where the app routed. setUp logs the IM
 * SDK out and logs user 1 in before each test.
 */
package com.torrono.cyapp.offlinePush;

import static com.torrono.cyapp.TestSupport.logIn;
import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushCloud;
import com.tencent.imsdk.v2.V2TIMManager;
import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.ui.im.conversation.ConversationActivity;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;
import com.torrono.cyapp.ui.user.OthersInformationActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    private AppServer server;
    private Application app;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = server();
        app = RuntimeEnvironment.getApplication();
        V2TIMManager.getInstance().logout(null);
        user = logIn(1);
    }

    @Test
    public void startRegistersForPushAndTheTokenReachesTheServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // user is the row object held by the server, so the token appears on it once the
        // registration request has been handled.
        waitFor(() -> user.has("xgToken"));
        String token = app.getSharedPreferences("tpush.standin", Context.MODE_PRIVATE).getString("token", null);
        assertEquals(token, user.get("xgToken").getAsString());
    }

    /** A tapped notification opens the app on what it names: types 1/2 a video, 3 a profile. */
    @Test
    public void notificationShowsAndItsClickRoutesByType() throws Exception {
        // Type 1 names a video by vid; the player gets a list whose first video has id 2.
        Intent video = open(tapNotification("{\"type\":1,\"vid\":2}"));
        assertEquals(TCVodPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(2L, ((List<VideoModel>) video.getSerializableExtra("txlive_info_list")).get(0).getId());

        // Type 3 names a user by uid, sent as the string "3", which arrives as the long userId
        // extra 3.
        Intent profile = open(tapNotification("{\"type\":3,\"uid\":\"3\"}"));
        assertEquals(OthersInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3L, profile.getLongExtra("userId", 0));
    }

    @Test
    public void imOfflineOpensTheMessageCentre() throws Exception {
        // The imOffline extra makes MainActivity go on to ConversationActivity.
        Intent next = open(new Intent(app, MainActivity.class).putExtra("imOffline", "1"));
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Delivers a notification as the push service would and taps it; answers what the receiver starts. */
    private Intent tapNotification(String customContent) throws Exception {
        // pushNotification answers the id the notification was posted under, which is used to
        // fetch it from the shadow notification manager.
        int id = XGPushCloud.pushNotification(app, "新消息", "点击查看", customContent);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        assertEquals("点击查看", shadowOf(notification).getContentText().toString());
        // Sending the content intent is what a tap does; the receiver then starts an activity on
        // the application, polled for because it may only follow a request.
        notification.contentIntent.send();
        // peek leaves the intent queued, so the get below returns that same intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts MainActivity with the intent and answers the screen it goes on to. */
    private Intent open(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits on MainActivity's own started activities, since it may start the next screen only
        // after its own loading.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }
}
