/*
 * Tests for the logged-in user's own phone number on two screens. BindPhoneActivity in verify mode
 * shows the number locked, asks the stub server for an SMS code, rejects a wrong code and finishes
 * with RESULT_OK on the right one. SettingSafeActivity shows the number masked, and its confirm
 * dialog opens BindPhoneActivity in update mode. setUp starts the server and logs in user 1 before
 * each test.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** The own phone: verifying it (BindPhoneActivity isVerify) and changing it (SettingSafeActivity). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // User 1, whose phone is 13900000001.
        TestSupport.logIn(1);
    }

    @Test
    public void verifyingOwnPhoneChecksTheCodeAndReturnsOk() throws Exception {
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("isVerify", true)).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone);
        // Verify mode prefills the user's own number and locks the field.
        assertEquals("13900000001", phone.getText().toString());
        assertFalse(phone.isEnabled());

        activity.findViewById(R.id.tv_authcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server records each code it sends in smsCodes, keyed by phone; polling waits for the
        // request to arrive.
        waitFor(() -> server.smsCodes.containsKey("13900000001"));
        EditText code = activity.findViewById(R.id.et_code);
        // A code the test expects not to match the one sent.
        code.setText("0000");
        activity.findViewById(R.id.bind).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open.
        assertFalse(activity.isFinishing());
        // The code the server really sent, read from its map.
        code.setText(server.smsCodes.get("13900000001"));
        activity.findViewById(R.id.bind).performClick();
        waitFor(activity::isFinishing);
        // A matching code finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void accountSecurityMasksThePhoneAndChangesItInUpdateMode() throws Exception {
        SettingSafeActivity activity = Robolectric.buildActivity(SettingSafeActivity.class).setup().get();
        // The middle four digits are masked: 13900000001 becomes 139 + **** + 0001.
        assertEquals("139****0001", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        // User 1 has no binding here, so tv_wxtips reads "未绑定".
        assertEquals("未绑定", ((TextView) activity.findViewById(R.id.tv_wxtips)).getText().toString());
        activity.findViewById(R.id.layout_bind_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is a DialogFragment added under the tag "dialog".
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("当前绑定的手机号为 139****0001", ((TextView) dialog.getDialog().findViewById(R.id.tv_msg)).getText().toString());
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Confirming starts BindPhoneActivity with isUpdate true.
        assertTrue(next.getBooleanExtra("isUpdate", false));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        // Update mode shows the new-number title.
        assertEquals("绑定新手机", ((TextView) bind.findViewById(R.id.title)).getText().toString());
    }
}
