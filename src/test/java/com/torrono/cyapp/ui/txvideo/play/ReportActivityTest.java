/*
 * Robolectric tests that drive ReportActivity through its report form and check the row the server
 * records in its "complaints" table. Each test starts the screen with extras, taps a reason tag,
 * types content, adds or removes images through the chooser dialog, and submits. setUp logs user 1
 * in on both the AppServer and AppPreference, and grants storage and camera permissions. start()
 * must run before a test touches the activity, tags or images fields. The @After method drains the
 * main looper so posted work does not reach the next test.
 */
package com.torrono.cyapp.ui.txvideo.play;

import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Read for its "complaints" table after a submit; each test gets its own from server() in
     * setUp.
     */
    private AppServer server;
    private ActivityController<ReportActivity> controller;
    /**
     * Reassigned after controller.recreate(), since the old instance's views no longer belong to
     * the screen.
     */
    private ReportActivity activity;
    private TagFlowLayout tags;
    private RecyclerView images;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Preferences outlive a test, so they are cleared before this test's user is stored.
        AppPreference.clearAppPreferences();
        JsonObject user = server.find("users", "id", 1);
        server.login(user);
        // The same user JSON the server logged in is parsed with fastjson into UserInfo, so the
        // app and the server agree on who reports.
        AppPreference.setUser(JSON.parseObject(user.toString(), UserInfo.class));
        // Granted up front, because the image tests open the camera and read and write files on
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** As the player's share sheet opens it. */
    @Test
    public void reportsAVideoWithReasonTextAndImages() throws Exception {
        start(new Intent().putExtra("videoId", 5L));
        // Tag children map to categories one above their index: child 2 is sent as categoryId 3,
        // as asserted below.
        tags.getChildAt(2).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText("内容不实");
        addImage(true);
        addImage(false);
        // Before this line the list holds the add tile plus two images, 3 items. Deleting the
        // first leaves 2, and imagesList below holds 1.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del).performClick();
        waitFor(() -> images.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> server.table("complaints").size() == 1);
        JsonObject report = server.table("complaints").get(0).getAsJsonObject();
        // A report that carries videoId goes to this path; the live-room test expects a different
        // one.
        assertEquals("/aguoyu/complaint/submitUserComplaintLive", report.get("path").getAsString());
        assertEquals(5, report.get("videoId").getAsLong());
        assertEquals(3, report.get("categoryId").getAsInt());
        assertEquals("内容不实", report.get("content").getAsString());
        assertEquals(1, report.getAsJsonArray("imagesList").size());
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    /** As the live audience screen opens it. */
    @Test
    public void reportsALiveRoom() throws Exception {
        // A live-room report carries userId, type, roomId and viewCount, and no videoId.
        start(new Intent().putExtra("userId", 3L).putExtra("type", 1).putExtra("roomId", "prod_sampleapp_3").putExtra("viewCount", 12));
        // Child 0 is sent as categoryId 1.
        tags.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText("直播内容违规");
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> server.table("complaints").size() == 1);
        JsonObject report = server.table("complaints").get(0).getAsJsonObject();
        assertEquals("/aguoyu/complaint/submitUserComplaint", report.get("path").getAsString());
        assertEquals("prod_sampleapp_3", report.get("roomId").getAsString());
        assertEquals(12, report.get("viewCount").getAsInt());
        assertEquals(3, report.get("userId").getAsLong());
        assertEquals(1, report.get("categoryId").getAsInt());
    }

    /** The screen is recreated (a rotation) while the camera is open; the photo still arrives. */
    @Test
    public void cameraPhotoArrivesAfterTheScreenIsRecreated() throws Exception {
        start(new Intent().putExtra("videoId", 5L));
        // Position 0 is the add tile, since no image has been added yet.
        waitFor(() -> images.findViewHolderForAdapterPosition(0) != null);
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        waitFor(() -> choices.getChildCount() == 2);
        // Child 0 of the chooser is the camera and child 1 is the album, as in addImage.
        choices.getChildAt(0).performClick();
        Uri output = shadowOf(activity).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written where the camera intent asked, under external storage with the URI's
        // last path segment, so it exists before the screen is recreated.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        activity = controller.recreate().get();
        images = activity.findViewById(R.id.img_rv);
        // The result carries no data. The count can reach 2 only if the recreated instance still
        // finds the photo at the output location chosen before recreation.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        waitFor(() -> images.getAdapter().getItemCount() == 2);
    }

    @Test
    public void submitNeedsTextAndOneReason() throws Exception {
        start(new Intent().putExtra("videoId", 5L));
        EditText content = activity.findViewById(R.id.et_content);
        TextView counter = activity.findViewById(R.id.tv_tips);
        // Submit stays unclickable while the content is empty.
        assertFalse(activity.findViewById(R.id.submit).isClickable());
        content.setText("举报");
        assertTrue(activity.findViewById(R.id.submit).isClickable());
        // The counter shows the character count out of 200: the two characters typed give "2/200".
        assertEquals("2/200", counter.getText().toString());
        content.setText("");
        assertFalse(activity.findViewById(R.id.submit).isClickable());
        assertEquals("0/200", counter.getText().toString());

        content.setText("举报");
        // There is text but no reason, so the click shows the toast asking for a reason instead of
        // submitting.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());

        tags.getChildAt(1).performClick();
        tags.getChildAt(4).performClick();
        // Tapping 1 and then 4 leaves only 4 selected, so selection is single and a later tap
        // replaces the earlier one.
        assertEquals(Collections.singleton(4), tags.getSelectedList());
        // Posted work runs first, so the empty table proves nothing was submitted at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.table("complaints").size());
    }

    @After
    public void idle() {
        // Runs what the clicks posted (ButterKnife re-enables clicks so), for the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() carries the activity through create, start and resume before its views are looked
     * up.
     */
    private void start(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtras(extras);
        controller = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        activity = controller.get();
        tags = activity.findViewById(R.id.flow_layout);
        images = activity.findViewById(R.id.img_rv);
        // The seven reason tags arrive after setup, so the test polls until they are laid out.
        waitFor(() -> tags.getChildCount() == 7);
    }

    /** Taps the add tile, chooses camera or album and hands back a picture, which is uploaded. */
    private void addImage(boolean camera) throws Exception {
        // The add tile is always the last item, at count - 1.
        int count = images.getAdapter().getItemCount();
        waitFor(() -> images.findViewHolderForAdapterPosition(count - 1) != null);
        images.findViewHolderForAdapterPosition(count - 1).itemView.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView choices = chooser.findViewById(R.id.rv);
        waitFor(() -> choices.getChildCount() == 2);
        choices.getChildAt(camera ? 0 : 1).performClick();

        // The chooser's choice starts an activity for a result. This intent is both the place to
        // read the camera's output URI and the request that receiveResult answers.
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The camera app saves the photo where it was asked to; the album hands back a file.
        File file = camera ? new File(Environment.getExternalStorageDirectory(),
                ((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment())
                : new File(activity.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The camera answers with an empty intent because the photo is already at its output URI.
        // The album answers with the file's URI as data.
        Intent result = camera ? new Intent() : new Intent().setData(Uri.fromFile(file));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // The picture counts as added only once it has been uploaded and listed, one item more
        // than before.
        waitFor(() -> images.getAdapter().getItemCount() == count + 1);
    }
}
