/*
 * Checks that the notification switches and the privacy screen's recommend switch save their
 * values to the stub server and reload the logged-in user into local preferences, and that the
 * remark chooser updates its label. Each switch tap is followed by a wait on AppPreference,
 * because the save and the reload are asynchronous. The server row is then read to confirm the
 * same value.
 */
package com.torrono.cyapp.ui.user;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

/** The notification switches (SettingNoticeActivity) and the privacy settings (SettingPrivacyActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingNoticeActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn(1);
    }

    @Test
    public void notificationSwitchesAreSavedAndTheUserReloaded() throws Exception {
        SettingNoticeActivity activity = Robolectric.buildActivity(SettingNoticeActivity.class).setup().get();
        Switch im = activity.findViewById(R.id.im_switch);
        Switch comment = activity.findViewById(R.id.comment_switch);
        // Both switches start on for user 1 as seeded.
        assertTrue(im.isChecked() && comment.isChecked());
        im.performClick();
        // Switching off is stored as 0 for both flags, and the reloaded user shows it before the
        // server row is checked.
        waitFor(() -> AppPreference.getUser().getPrivMsgFlag() == 0);
        comment.performClick();
        waitFor(() -> AppPreference.getUser().getCommentFlag() == 0);
        assertEquals(0, server.find("users", "id", 1).get("privMsgFlag").getAsInt());
        assertEquals(0, server.find("users", "id", 1).get("commentFlag").getAsInt());
    }

    @Test
    public void privacySwitchSavesRecommendStatusAndRemarkIsChosen() throws Exception {
        SettingPrivacyActivity activity = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().get();
        Switch recommend = activity.findViewById(R.id.m_switch);
        assertTrue(recommend.isChecked());
        recommend.performClick();
        // Unlike the notice flags, recommend status uses 2 for off and 1 for on. The second tap
        // restores 1.
        waitFor(() -> AppPreference.getUser().getRecommendStatus() == 2);
        assertEquals(2, server.find("users", "id", 1).get("recommendStatus").getAsInt());
        recommend.performClick();
        waitFor(() -> AppPreference.getUser().getRecommendStatus() == 1);

        activity.findViewById(R.id.lay_remark).performClick();
        // Idling shows the chooser dialog. Row 1 is the option whose label then appears in
        // tv_remark.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        rows.getChildAt(1).performClick();
        assertEquals("我关注的人", ((TextView) activity.findViewById(R.id.tv_remark)).getText().toString());
    }
}
