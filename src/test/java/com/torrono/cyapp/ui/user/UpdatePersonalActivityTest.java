/*
 * Tests editing one's own profile as user 1: choosing an avatar from the album, changing nickname,
 * sex, birthday, address and signature and saving them, refusing a blank nickname, and changing
 * the user id through a separate screen whose result flows back. setUp loads the app configuration
 * first, since the avatar upload needs its base URL, then builds the activity. Taps go through
 * click(), which idles the main looper so dialogs and posted work are ready before the next step.
 * choose() then taps a row of the latest chooser dialog by its label.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.net.UserConn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePersonalActivityTest {
    private AppServer server;
    private UpdatePersonalActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn(1);
        UserConn.configGet(null, null);
        waitFor(() -> AppCore.getConfiguration(ConfigKeys.QINIU_BASE_URL) != null);
        activity = Robolectric.buildActivity(UpdatePersonalActivity.class).setup().get();
    }

    /**
     * Idling after the tap lets dialogs show and posted click work run before the next step.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the latest ChooseDialog that reads text. */
    private void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.rv);
        // Every attached child whose label matches is tapped, not just the first. With no match
        // nothing is tapped and no error is raised.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text.contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.tv)).getText())) {
                rv.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void avatarFromAlbumAndFieldsAreSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(R.id.iv_head);
        choose("从相册选择");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload finishes asynchronously; the test waits for the headPic set on the activity's
        // userDto.
        waitFor(() -> activity.userDto.getHeadPic() != null);

        ((EditText) activity.findViewById(R.id.ed_nickname)).setText("梨子");
        click(R.id.layout_sex);
        choose("男");
        click(R.id.layout_birthday);
        ((NumberPicker) activity.findViewById(R.id.pickerview_year)).setValue(2000);
        click(R.id.pickerview_btnSubmit);
        click(R.id.layout_address);
        // The address picker is confirmed unchanged, so its starting selection becomes the city
        // shown and the area code saved.
        click(R.id.lljjcoder_tv_confirm);
        click(R.id.layout_sign);
        // The signature editor is a DialogFragment tagged edDialog. Its dialog is fetched to type
        // the new text and confirm it.
        Dialog sign = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edDialog")).getDialog();
        ((EditText) sign.findViewById(R.id.et)).setText("新签名");
        sign.findViewById(R.id.tv_confirm).performClick();
        assertEquals("浙江省 杭州市 西湖区", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        // Saving sends the profile and finishes the activity, so the test waits for isFinishing
        // before reading the server row.
        click(R.id.right);
        waitFor(activity::isFinishing);

        JsonObject me = server.find("users", "id", 1);
        String key = server.table("uploads").get(0).getAsJsonObject().get("key").getAsString();
        assertEquals(server.host() + "/files/" + key, me.get("headPic").getAsString());
        assertEquals("梨子", me.get("nickName").getAsString());
        // Choosing the 男 option is saved as sex 1.
        assertEquals(1, me.get("sex").getAsInt());
        assertEquals("2000-05-20", me.get("birthday").getAsString());
        assertEquals("330106", me.get("areaCode").getAsString());
        assertEquals("新签名", me.get("personalitySign").getAsString());
        assertEquals("梨子", AppPreference.getUser().getNickName());
    }

    @Test
    public void blankNicknameIsRefused() throws Exception {
        ((EditText) activity.findViewById(R.id.ed_nickname)).setText("  ");
        click(R.id.right);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("小梨", server.find("users", "id", 1).get("nickName").getAsString());
    }

    @Test
    public void newUserIdGoesToServerAndBackToTheProfile() throws Exception {
        // The id screen is started for a result. The test builds it from the captured intent and
        // saves there, then hands the result code and intent back to the profile screen itself,
        // since they are not delivered automatically here.
        click(R.id.layout_lrjno);
        Intent started = shadowOf(activity).getNextStartedActivity();
        LrjUpdateActivity lrj = Robolectric.buildActivity(LrjUpdateActivity.class, started).setup().get();
        ((EditText) lrj.findViewById(R.id.et_lrjno)).setText("pear2024");
        lrj.findViewById(R.id.right).performClick();
        waitFor(lrj::isFinishing);
        assertEquals("pear2024", server.find("users", "id", 1).get("lrjNo").getAsString());
        shadowOf(activity).receiveResult(started, shadowOf(lrj).getResultCode(), shadowOf(lrj).getResultIntent());
        // The returned id is shown on the profile screen without reloading it from the server.
        assertEquals("pear2024", ((TextView) activity.findViewById(R.id.tv_lrjno)).getText().toString());
    }
}
