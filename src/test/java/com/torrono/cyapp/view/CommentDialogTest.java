/*
 * Robolectric tests that drive a video's comment dialog through the player activity, against the
 * stub server that TestSupport.server() returns. Each test calls open(), which builds
 * TCVodPlayerActivity for one video id and taps its comment button, then checks rows, toasts or
 * the server's tables. The fields player and list are set by open(), so row(), comment() and
 * heart() work only after it has run. Text goes in through InputTextMsgDialog, which input(),
 * type() and send() find by fragment tag. login() must come before open() for any test that posts
 * or likes.
 */
package com.torrono.cyapp.view;

import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.video.CommentBean;
import com.torrono.cyapp.ui.adapter.CommentAdapter;
import com.torrono.cyapp.ui.dialog.InputTextMsgDialog;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;
import com.torrono.cyapp.ui.user.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** The comments of a video, opened from the player's comment button. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {
    /**
     * One server per test, taken in setUp; assertions read its tables ("comments", "commentLikes",
     * "videos", "users") directly.
     */
    private AppServer server;
    private TCVodPlayerActivity player;
    /**
     * The comment dialog's RecyclerView, replaced on every open() call.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = server();
        // A fresh install: the app's preferences outlive one test.
        AppPreference.clearAppPreferences();
    }

    @Test
    public void showsCommentsAndClosingRefreshesTheVideo() throws Exception {
        // Video 1 is expected to hold two top-level comments; video 2 none.
        CommentDialog dialog = open(1);
        // The list loads asynchronously, so the test polls the adapter count rather than asserting
        // at once.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = row(1);
        assertEquals("阿木", text(row, R.id.tv_nickname));
        assertEquals("好美的早晨", text(row, R.id.tv_content));
        assertEquals("2023-05-02 08:00:00", text(row, R.id.time));
        assertEquals("1", text(row, R.id.tv_likecount));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no_data).getVisibility());

        // The server's copy changes only after the dialog has loaded, so "9" can reach the
        // player's counter only through a fresh fetch made when the dialog is closed.
        server.find("videos", "id", 1).addProperty("commentCount", 9);
        dialog.findViewById(R.id.iv_close).performClick();
        waitFor(() -> "9".equals(((TextView) player.findViewById(R.id.tv_commentcount)).getText().toString()));
    }

    @Test
    public void videoWithoutCommentsShowsNoData() throws Exception {
        CommentDialog dialog = open(2);
        waitFor(() -> dialog.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void postedCommentIsStoredAndListed() throws Exception {
        login(1);
        CommentDialog dialog = open(2);
        send(dialog.findViewById(R.id.lay_comment), "21", "拍得真好");
        // Waiting for the view holder as well as the count is needed because the adapter can hold
        // the item before a layout pass creates its row, and row(0) would then hit a null holder.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("拍得真好", text(row(0), R.id.tv_content));
        // The stored row is the table's last element, so these checks assume this post was the
        // most recent insert.
        JsonObject stored = last("comments");
        assertEquals(2, stored.get("videoId").getAsLong());
        assertEquals(1, stored.get("uid").getAsLong());
    }

    @Test
    public void keyboardSendAndDonePostTheComment() throws Exception {
        login(1);
        CommentDialog dialog = open(2);
        // "21" is the tag under which the dialog's own comment box shows its input fragment; here
        // the keyboard's send action posts instead of the confirm button.
        type(dialog.findViewById(R.id.lay_comment), "21", "拍得真好").onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The same tag is looked up again, so the second comment goes through the input reached
        // from the same box, this time with the done action.
        type(dialog.findViewById(R.id.lay_comment), "21", "再来一条").onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("再来一条", last("comments").get("comment").getAsString());
    }

    @Test
    public void loggedOutSendOpensLogin() throws Exception {
        CommentDialog dialog = open(2);
        send(dialog.findViewById(R.id.lay_comment), "21", "拍得真好");
        // Without a login the send starts LoginActivity from the player instead of posting.
        Intent login = shadowOf(player).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The table still holds its four seeded rows, so nothing was stored.
        assertEquals(4, server.table("comments").size());
    }

    @Test
    public void counterLimitAndEmptyTextAreNotSent() throws Exception {
        login(1);
        CommentDialog dialog = open(2);
        InputTextMsgDialog input = input(dialog.findViewById(R.id.lay_comment), "21");
        EditText et = input.getView().findViewById(R.id.et_input_message);
        TextView counter = input.getView().findViewById(R.id.tv_test);
        // The counter reads length/200, so one character gives "1/200".
        et.setText("好");
        assertEquals("1/200", counter.getText().toString());
        et.setText(String.join("", Collections.nCopies(201, "好")));
        assertEquals("201/200", counter.getText().toString());
        // Past 200 characters the counter turns red as well as showing 201/200.
        assertEquals(Color.parseColor("#E73111"), counter.getCurrentTextColor());
        // Confirming an over-long text only shows a toast; the check at the end of this test shows
        // nothing reached the server.
        input.getView().findViewById(R.id.confirm_btn).performClick();
        assertEquals("超过最大字数限制", ShadowToast.getTextOfLatestToast());

        // Three spaces count as no text, giving the "请输入文字" toast rather than a post.
        et.setText("   ");
        input.getView().findViewById(R.id.confirm_btn).performClick();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        waitFor(() -> dialog.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(4, server.table("comments").size());
    }

    @Test
    public void emojiPanelInsertsAndDeletes() throws Exception {
        CommentDialog dialog = open(2);
        InputTextMsgDialog input = input(dialog.findViewById(R.id.lay_comment), "21");
        EditText et = input.getView().findViewById(R.id.et_input_message);
        input.getView().findViewById(R.id.face_btn).performClick();
        // The emoji grid exists only after the face button is tapped, so it is polled for before
        // use.
        waitFor(() -> input.getView().findViewById(R.id.face_grid) != null);
        assertEquals(View.VISIBLE, input.getView().findViewById(R.id.face_groups).getVisibility());
        GridView grid = input.getView().findViewById(R.id.face_grid);
        // Clicks position 0, the first emoji; a null view is enough for the grid's item listener
        // here.
        grid.performItemClick(null, 0, 0);
        // The field receives exactly that emoji's unicode text, taken from the same FaceManager
        // list the panel shows.
        assertEquals(FaceManager.getEmojiList().get(0).getEmojiUnicode(), et.getText().toString());
        // One tap of delete clears the whole emoji, leaving the field empty rather than half a
        // character.
        input.getView().findViewById(R.id.face_delete).performClick();
        assertEquals("", et.getText().toString());
    }

    @Test
    public void replyAndExpandReplies() throws Exception {
        login(1);
        open(1);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 starts with two seeded replies, shown collapsed as "展开2条回复".
        assertEquals("展开2条回复", text(row(1), R.id.tv_more));
        row(1).findViewById(R.id.lay_more).performClick();
        // Expanding fills the nested rv_more list with both replies and flips the label to the
        // collapse form.
        waitFor(() -> ((RecyclerView) row(1).findViewById(R.id.rv_more)).getChildCount() == 2);
        assertEquals("收起2条回复", text(row(1), R.id.tv_more));

        // "comm" is the tag used by a row's reply input; row 0 holds comment 2, which the parentId
        // check below confirms.
        send(row(0), "comm", "人不多");
        // getCommentBeans can be null before a comment's first reply, hence the null check ahead
        // of the size.
        waitFor(() -> comment(0).getCommentBeans() != null && comment(0).getCommentBeans().size() == 1);
        assertEquals("展开1条回复", text(row(0), R.id.tv_more));
        assertEquals(2, last("comments").get("parentId").getAsLong());
        // Besides the new row, the server raises comment 2's replyCount from 0 to 1.
        assertEquals(1, server.find("comments", "id", 2).get("replyCount").getAsInt());
    }

    @Test
    public void replyToAReplyCarriesItsParent() throws Exception {
        login(1);
        open(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        row(1).findViewById(R.id.lay_more).performClick();
        RecyclerView replies = row(1).findViewById(R.id.rv_more);
        waitFor(() -> replies.getChildCount() == 2);
        // Replying to the first nested reply: that reply is comment 3, and its top comment is
        // comment 1 in row 1.
        send(replies.getChildAt(0), "comm", "好的");
        // The new reply joins comment 1's reply list, taking it from 2 to 3 while the section
        // stays expanded.
        waitFor(() -> comment(1).getCommentBeans().size() == 3);
        JsonObject reply = last("comments");
        assertEquals(3, reply.get("parentId").getAsLong());
        assertEquals(1, reply.get("topParentId").getAsLong());
        assertEquals("收起3条回复", text(row(1), R.id.tv_more));
    }

    @Test
    public void likeTogglesHeartAndCount() throws Exception {
        login(1);
        open(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Row 0 is comment 2, so user 1's like shows up in commentLikes as (uid 1, commentId 2).
        row(0).findViewById(R.id.lay_like).performClick();
        waitFor(() -> "1".equals(text(row(0), R.id.tv_likecount)));
        assertEquals(R.mipmap.ic_like, heart());
        assertNotNull(like(1, 2));

        // A second tap undoes the like: count back to 0, outline heart, and the commentLikes row
        // removed.
        row(0).findViewById(R.id.lay_like).performClick();
        waitFor(() -> "0".equals(text(row(0), R.id.tv_likecount)));
        assertEquals(R.mipmap.spxq_shoucang_nor, heart());
        assertNull(like(1, 2));
    }

    /**
     * The player gets a one-item list holding a VideoModel with only its id set; the comment
     * dialog is then found as the latest shown dialog.
     */
    private CommentDialog open(long videoId) throws Exception {
        VideoModel video = new VideoModel();
        video.setId(videoId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCVodPlayerActivity.class);
        intent.putExtra("txlive_info_list", new ArrayList<>(Collections.singletonList(video)));
        // setup() runs the activity through create, start and resume before the comment button is
        // looked for.
        player = Robolectric.buildActivity(TCVodPlayerActivity.class, intent).setup().get();
        waitFor(() -> player.findViewById(R.id.iv_comment) != null);
        player.findViewById(R.id.iv_comment).performClick();
        // The cast assumes the comment dialog is the last dialog shown; any later dialog would
        // make it fail.
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        list = dialog.findViewById(R.id.recyclerview);
        return dialog;
    }

    private InputTextMsgDialog input(View opener, String tag) throws Exception {
        opener.performClick();
        // Waits until the fragment is both added and has a view, since the fragment shows
        // asynchronously after the click.
        waitFor(() -> player.getSupportFragmentManager().findFragmentByTag(tag) != null
                && player.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (InputTextMsgDialog) player.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the input from opener and types text; returns the text field. */
    private EditText type(View opener, String tag, String text) throws Exception {
        EditText et = input(opener, tag).getView().findViewById(R.id.et_input_message);
        et.setText(text);
        return et;
    }

    /** Opens the input from opener, types text and sends it. */
    private void send(View opener, String tag, String text) throws Exception {
        // The confirm button is looked up from the field's root view, which is the input dialog's
        // window, not the comment dialog.
        type(opener, tag, text).getRootView().findViewById(R.id.confirm_btn).performClick();
    }

    private View row(int position) {
        // Gives a null holder, and so a NullPointerException, if the row is not laid out; callers
        // poll for it first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private CommentBean comment(int position) {
        return ((CommentAdapter) list.getAdapter()).getData().get(position);
    }

    private int heart() {
        // Reads which resource the like icon of row 0 was created from, so the heart state can be
        // compared by resource id.
        return shadowOf(((ImageView) row(0).findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject last(String table) {
        // The last element of the named table; an empty table would throw here.
        return server.table(table).get(server.table(table).size() - 1).getAsJsonObject();
    }

    private JsonObject like(long uid, long commentId) {
        // Linear scan for the like matching both ids; null means user uid has no like on that
        // comment.
        for (JsonElement row : server.table("commentLikes")) {
            JsonObject like = row.getAsJsonObject();
            if (like.get("uid").getAsLong() == uid && like.get("commentId").getAsLong() == commentId) {
                return like;
            }
        }
        return null;
    }

    private void login(long id) {
        JsonObject user = server.find("users", "id", id);
        // The user has to be logged in twice: once on the server's side and once in the app's
        // stored preferences.
        server.login(user);
        // The server's Gson object is turned into the app's fastjson UserInfo by way of its JSON
        // text.
        AppPreference.setUser(JSON.parseObject(user.toString(), UserInfo.class));
    }
}
