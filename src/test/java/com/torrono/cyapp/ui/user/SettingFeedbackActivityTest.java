/*
 * Tests the feedback screen: the character counter, the photo grid fed by the camera and the
 * album, removing a photo, and submitting text, contact and images to the stub server. It also
 * checks that submit stays unclickable until text is entered. The main test first loads the app
 * configuration so uploads have a base URL, and grants storage and camera permissions so the photo
 * flows open their intents. addPhoto makes one round trip through the chooser dialog, the started
 * intent and a faked activity result, then waits for the grid to grow and lays it out so its
 * children exist for the next tap.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;

import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.net.UserConn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackActivityTest {

    /** Taps the grid's add tile, takes a photo with the camera or picks one; waits for its upload. */
    private void addPhoto(SettingFeedbackActivity activity, RecyclerView grid, int count, boolean camera) throws Exception {
        // The add tile is the grid's last child, and children exist only after layout, which is
        // why addPhoto ends by laying the grid out.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // Chooser row 0 is the camera and row 1 is the album, and each is checked by the action of
        // the intent it starts.
        rows.getChildAt(camera ? 0 : 1).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.getAction());
        // The camera writes where the app's FileProvider Uri points (external storage).
        File photo = camera ? new File(Environment.getExternalStorageDirectory(),
                ((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()) : new File(activity.getCacheDir(), "p.png");
        // An 8x8 PNG is written at the chosen path. The camera result carries no data intent,
        // while the album result points at the file by Uri.
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(photo)));
        // count includes the add tile: one photo makes 2 items and two photos make 3.
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        // The grid is not laid out on its own in this test, so measuring and laying it out at
        // 1080x1920 creates the children that getChildAt reads.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
    }

    @Test
    public void feedbackWithCounterImagesAndContactIsStored() throws Exception {
        AppServer server = TestSupport.server();
        TestSupport.logIn(1);
        // Fetching the config fills in the upload base URL. The wait holds until it is set,
        // because uploads need it.
        UserConn.configGet(null, null);
        waitFor(() -> AppCore.getConfiguration(ConfigKeys.QINIU_BASE_URL) != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SettingFeedbackActivity activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.et_content)).setText("视频加载太慢了");
        // The counter shows the characters typed over the 200 limit; the seven-character text
        // gives 7/200.
        assertEquals("7/200", ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.img_rv);
        addPhoto(activity, grid, 2, true);
        addPhoto(activity, grid, 3, false);
        // Deleting the first photo, the camera one, leaves one photo plus the add tile.
        View del = grid.getChildAt(0).findViewById(R.id.del);
        del.performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.contact)).setText("13900000001");
        activity.findViewById(R.id.submit).performClick();
        // Submitting posts asynchronously and finishes the activity, so the test waits for
        // isFinishing.
        waitFor(activity::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject feedback = server.table("feedbacks").get(server.table("feedbacks").size() - 1).getAsJsonObject();
        assertEquals("视频加载太慢了", feedback.get("question").getAsString());
        assertEquals("13900000001", feedback.get("contact").getAsString());
        // The stored list holds a single URL, built from the server host, /files/ and the key of
        // the first recorded upload.
        String first = server.table("uploads").get(0).getAsJsonObject().get("key").getAsString();
        assertEquals(server.host() + "/files/" + first, feedback.getAsJsonArray("imagesList").get(0).getAsString());
        assertEquals(1, feedback.getAsJsonArray("imagesList").size());
    }

    @Test
    public void submitNeedsText() {
        SettingFeedbackActivity activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        View submit = activity.findViewById(R.id.submit);
        assertFalse(submit.isClickable());
        ((EditText) activity.findViewById(R.id.et_content)).setText("慢");
        assertTrue(submit.isClickable());
    }
}
