/*
 * Drives the chat screen end to end as user 1 against AppServer. Each test reaches ChatActivity
 * the way the app does, through the chat button of user 3's profile, and keeps its controller so a
 * test can cycle the lifecycle. The other side of the conversation is played by raw HTTP form
 * posts to the server's IM endpoints in im(). What the app sent is read back from the server's
 * imMessages table by sent(). The tests rely on IM ids of the form prod_sampleapp_<user id>: ME
 * receives as the logged-in user 1, and PEER is the user 3 whose profile is opened.
 */
package com.torrono.cyapp.ui.im.chat;

import static com.torrono.cyapp.TestSupport.logIn;
import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.torrono.cyapp.ui.user.OthersInformationActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final String ME = "prod_sampleapp_1";
    private static final String PEER = "prod_sampleapp_3";
    private AppServer server;
    /**
     * Set by openFromProfile; the resume test needs it to drive pause, stop, restart and resume on
     * the same chat.
     */
    private ActivityController<ChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = server();
        V2TIMManager.getInstance().logout(null); // as at a fresh start
        JsonObject user = logIn(1);
    }

    /** IM is not logged in: the chat logs in first, then shows the history, sends, and receives. */
    @Test
    public void chatFromProfileShowsHistorySendsAndReceivesTheReply() throws Exception {
        // The peer's IM session comes from its own login and must be passed with every later send
        // from that account.
        String session = im("/im/login", "userID", PEER, "userSig", "sig").get("session").getAsString();
        // Sent before the chat opens, so it is expected on screen as history rather than as a live
        // message.
        im("/im/send", "userID", PEER, "session", session, "to", ME, "elemType", "1", "text", "你好，在吗");
        ChatActivity chat = openFromProfile();
        // Both waits are needed: the layout may not exist right after setup, and the history
        // arrives later still.
        waitFor(() -> chat.findViewById(R.id.chat_message_layout) != null);
        MessageLayout messages = chat.findViewById(R.id.chat_message_layout);
        waitFor(() -> messages.getMessages().size() == 1);
        assertEquals("你好，在吗", body(messages, 0));

        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("在的");
        chat.findViewById(R.id.send_btn).performClick();
        // Sending is confirmed on the server rather than on screen: the wait ends when imMessages
        // holds a row from ME to PEER with this text.
        waitFor(() -> sent(ME, PEER, "在的") != null);
        im("/im/send", "userID", PEER, "session", session, "to", ME, "elemType", "1", "text", "晚上见");
        // The reply must arrive live as the third message; the order history, own line, reply is
        // then checked by position.
        waitFor(() -> messages.getMessages().size() == 3 && "晚上见".equals(body(messages, 2)));
        assertEquals("在的", body(messages, 1));
    }

    @Test
    public void followBarFollowsAndLongPressOpensTheMessageMenu() throws Exception {
        ChatActivity chat = openFromProfile();
        waitFor(() -> chat.findViewById(R.id.chat_follow_layout) != null);
        View follow = chat.findViewById(R.id.chat_follow_layout);
        MessageLayout messages = chat.findViewById(R.id.chat_message_layout);
        // The bar is expected to show because user 1 starts without a follow of user 3; following
        // hides the bar, toasts, and stores a follows row with followUid 3.
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.findViewById(R.id.focus).performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.find("follows", "followUid", 3));

        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("谢谢关注");
        chat.findViewById(R.id.send_btn).performClick();
        // With no history in this test, the message just sent is the first one and sits at adapter
        // position 1, as body() also assumes.
        waitFor(() -> messages.findViewHolderForAdapterPosition(1) != null);
        messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.msg_body).performLongClick();
        // The long press must open a popup whose first two items are copy and then delete, in that
        // order.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("复制", menu.getMenu().getItem(0).getTitle().toString());
        assertEquals("删除", menu.getMenu().getItem(1).getTitle().toString());
    }

    @Test
    public void closedFollowBarStaysClosedAfterTheChatResumes() throws Exception {
        ChatActivity chat = openFromProfile();
        waitFor(() -> chat.findViewById(R.id.chat_follow_layout) != null);
        View follow = chat.findViewById(R.id.chat_follow_layout);
        // Closing is asserted right after the click, with no wait.
        follow.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, follow.getVisibility());
        // A full pause-to-resume cycle on the same activity; the closed bar must not come back
        // when the chat resumes.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, follow.getVisibility());
    }

    /** As the app does: the chat button of the other user's profile. */
    private ChatActivity openFromProfile() throws Exception {
        // Opens user 3's profile as the app would and waits for its nickname, which shows that the
        // profile data has arrived before its chat button is used.
        OthersInformationActivity profile = Robolectric.buildActivity(OthersInformationActivity.class,
                new Intent().putExtra("userId", 3L)).setup().get();
        waitFor(() -> "橙子".equals(((TextView) profile.findViewById(com.torrono.cyapp.R.id.tv_nickname)).getText().toString()));
        profile.findViewById(com.torrono.cyapp.R.id.iv_im).performClick();
        // The chat is built from the intent the profile started, so it gets exactly the extras the
        // profile puts in; the controller is kept for the lifecycle test.
        controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        return controller.get();
    }

    /**
     * Message index i is at adapter position i + 1, so index 0 maps to position 1; the row must
     * already be laid out, or findViewHolderForAdapterPosition answers null and this throws.
     */
    private static String body(MessageLayout messages, int index) {
        View row = messages.findViewHolderForAdapterPosition(index + 1).itemView;
        return ((TextView) row.findViewById(R.id.msg_body)).getText().toString();
    }

    /**
     * Scans imMessages for the first row whose from, to and text all match, answering null if none
     * does; every row scanned must carry those three fields as strings.
     */
    private JsonObject sent(String from, String to, String text) {
        for (JsonElement row : server.table("imMessages")) {
            JsonObject message = row.getAsJsonObject();
            if (from.equals(message.get("from").getAsString()) && to.equals(message.get("to").getAsString())
                    && text.equals(message.get("text").getAsString())) {
                return message;
            }
        }
        return null;
    }

    /** Another account's IM client: a call to the IM service the stand-in relays through. */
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
        // getInputStream throws on an HTTP error status, so a failed IM call fails the test here.
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data");
    }
}
