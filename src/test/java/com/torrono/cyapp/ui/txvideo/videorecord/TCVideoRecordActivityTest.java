/*
 * One test following the capture path end to end. MomActivity with TYPE 1 starts the recorder a
 * second later. The test then checks the beauty level, switches the camera, picks background music
 * through a faked result, records for 3 s of looper time, and checks the intent that opens
 * PrePublisherActivity. The video and cover files it names must be non-empty, and its duration
 * close to the time recorded.
 */
package com.torrono.cyapp.ui.txvideo.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.module.effect.bgm.MusicActivity;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.ui.live.MomActivity;
import com.torrono.cyapp.ui.txvideo.videopublish.PrePublisherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TCVideoRecordActivityTest {

    @Test
    public void recordsWithMusicAndOpensPrePublish() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone are granted before the recorder is built, since it really records
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The home "+" chooser's 拍摄 opens MomActivity with TYPE 1, which opens the recorder a second later.
        MomActivity mom = Robolectric.buildActivity(MomActivity.class, new Intent(app, MomActivity.class).putExtra("TYPE", 1)).setup().get();
        // Advances the clock by the one-second delay before the recorder is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent open = shadowOf(mom).getNextStartedActivity();
        // The recorder is opened with TYPE 0, not the 1 MomActivity received.
        assertEquals(0, open.getIntExtra("TYPE", -1));
        TCVideoRecordActivity rec = Robolectric.buildActivity(TCVideoRecordActivity.class, open).setup().get();
        // The beauty level starts at 4, matched exactly (delta 0).
        assertEquals(4f, VideoRecordSDK.getInstance().getRecorder().getBeautyManager().getBeautyLevel(), 0);
        rec.findViewById(R.id.change_iv).performClick();
        // One tap on the switch leaves the front camera off.
        assertFalse(UGCKitRecordConfig.getInstance().mFrontCamera);

        rec.findViewById(R.id.music_tv).performClick();
        ShadowActivity.IntentForResult music = shadowOf(rec).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), music.intent.getComponent().getClassName());
        File track = new File(app.getFilesDir(), "musicID1.mp3");
        // A 4 KiB file at the path the music result names, so the recorder finds it.
        Files.write(track.toPath(), new byte[4096]);
        // Delivers result code 1 with the track's path and name, which the music button then
        // shows.
        shadowOf(rec).receiveResult(music.intent, 1, new Intent().putExtra("bgm_path", track.getPath()).putExtra("bgm_name", "夏日海风"));
        assertEquals("夏日海风", ((TextView) rec.findViewById(R.id.music_tv)).getText().toString());

        // First tap starts recording; the clock moves 3 s and the second tap stops it.
        rec.findViewById(R.id.record_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        rec.findViewById(R.id.record_tv).performClick();
        // Lets the recorder post the start of the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pre = shadowOf(rec).getNextStartedActivity();
        assertEquals(PrePublisherActivity.class.getName(), pre.getComponent().getClassName());
        assertTrue(new File(pre.getStringExtra("key_video_editer_path")).length() > 0);
        assertTrue(new File(pre.getStringExtra("coverpath")).length() > 0);
        // At least 2900 ms, leaving a 100 ms margin below the 3 s advanced.
        assertTrue(pre.getLongExtra("duration", 0) >= 2900);
    }
}
