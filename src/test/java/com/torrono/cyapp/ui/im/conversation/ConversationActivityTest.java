/*
 * Tests the conversation list as user 1 against AppServer. Other accounts send texts through raw
 * HTTP calls to the server's IM endpoints before the screen opens. The tests then check each row's
 * name, last message and unread count, the chat a tap opens, the clearing of unread after reading,
 * and the notice entries that open other screens. send() logs a sender in and sends one text per
 * call, and im() does the form post it uses.
 */
package com.torrono.cyapp.ui.im.conversation;

import static com.torrono.cyapp.TestSupport.logIn;
import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.tpush.XGPushCloud;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.torrono.cyapp.R;
import com.torrono.cyapp.ui.im.chat.ChatActivity;
import com.torrono.cyapp.ui.user.CommentNoticeActivity;
import com.torrono.cyapp.ui.user.FansDynamicActivity;
import com.torrono.cyapp.ui.user.GoodNoticeActivity;
import com.torrono.cyapp.ui.user.SysNoticeActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * The receiving IM id; the tests rely on it being the logged-in user 1.
     */
    private static final String ME = "prod_sampleapp_1";
    private AppServer server;
    private ConversationActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
        V2TIMManager.getInstance().logout(null);
        JsonObject user = logIn(1);
    }

    @Test
    public void listsChatsWithLastMessageAndUnreadAndATapOpensTheChat() throws Exception {
        // Three texts from two senders: user 2 sends one, then user 3 sends two, so user 3's
        // conversation holds the latest message.
        send("prod_sampleapp_2", "早上好");
        send("prod_sampleapp_3", "一");
        send("prod_sampleapp_3", "二");
        activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.conversation_rv);
        // Waits for both rows to exist and for the second to be laid out, since text() reads views
        // at both positions.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The most recent conversation comes first: row 0 is user 3 with last text "二" and 2
        // unread, row 1 is user 2 with "早上好" and 1 unread; the name shown is the app nickname, not
        // the IM id.
        assertEquals("橙子", text(list, 0, R.id.tv_name));
        assertEquals("二", text(list, 0, R.id.tv_msg));
        assertEquals("2", text(list, 0, R.id.tv_unread));
        assertEquals("早上好", text(list, 1, R.id.tv_msg));
        assertEquals("1", text(list, 1, R.id.tv_unread));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The opened chat is checked through the ChatInfo that the tap puts into the intent: IM
        // id, numeric user id 3, nickname and follow state.
        ChatInfo chatInfo = (ChatInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("chatInfo");
        assertEquals("prod_sampleapp_3", chatInfo.getId());
        assertEquals(3, chatInfo.getuId());
        assertEquals("橙子", chatInfo.getChatName());
        assertFalse(chatInfo.isFollow());
    }

    /** Reading a chat clears its unread count; a shown push notification refreshes the list. */
    @Test
    public void unreadGoesToZeroAfterReadingAndTheListRefreshesOnAPush() throws Exception {
        send("prod_sampleapp_3", "在吗");
        activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.conversation_rv);
        // Only one conversation exists in this test, at position 0.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View unread = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Opening the chat with the started intent is what reads the message; the row is not
        // tapped again afterwards.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> chat.findViewById(com.tencent.qcloud.tim.uikit.R.id.chat_message_layout) != null
                && ((MessageLayout) chat.findViewById(com.tencent.qcloud.tim.uikit.R.id.chat_message_layout)).getMessages().size() == 1);
        // Reading is confirmed on the server, where the message row's read flag turns true.
        waitFor(() -> server.find("imMessages", "text", "在吗").get("read").getAsBoolean());

        // The list's reload is waited on after a shown push notification; only then must row 0's
        // unread badge be hidden.
        XGPushCloud.pushNotification(RuntimeEnvironment.getApplication(), "新消息", "你有新的私信", "");
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_unread).getVisibility() == View.GONE);
    }

    @Test
    public void noticeEntriesOpenTheirScreens() {
        activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        // entries and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] entries = {R.id.lay_fans, R.id.lay_good, R.id.lay_comment, R.id.lay_sys};
        Class<?>[] screens = {FansDynamicActivity.class, GoodNoticeActivity.class, CommentNoticeActivity.class, SysNoticeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    /**
     * Reads a view's text in a laid-out row; it throws if the row at that position has no view
     * holder yet.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Another account sends a text to this user through the IM service the stand-in relays through. */
    private void send(String from, String text) throws Exception {
        String session = im("/im/login", "userID", from, "userSig", "sig").get("session").getAsString();
        im("/im/send", "userID", from, "session", session, "to", ME, "elemType", "1", "text", text);
    }

    /**
     * The same form post as in the chat test: key and value pairs alternate, only the values are
     * URL-encoded, an odd count fails on pairs[i + 1], and the reply's data object is returned.
     */
    private JsonObject im(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.host() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data");
    }
}
