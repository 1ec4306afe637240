/*
 * Tests for the upload step that follows the pre-publish screen, run against the stub AppServer
 * with real files on disk. setUp logs user 1 in and writes a video and a cover into the app's
 * files directory, and fromPrePublish wraps their paths in the extras the pre-publish screen
 * sends. The success test checks the progress text, the saved row, the uploaded bytes, the
 * reloaded works list and the removal of the files after destroy. The other tests check that a
 * cancel during a slow request saves nothing, and that a 503 answer or a refused connection shows
 * a failure toast while the screen stays open.
 */
package com.torrono.cyapp.ui.txvideo.videopublish;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.torrono.cyapp.R;
import com.torrono.cyapp.TestSupport;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.ui.fragment.WorkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TCVideoPublisherActivityTest {
    private AppServer server;
    /**
     * Written anew in setUp for each test; fromPrePublish passes their paths.
     */
    private File video, cover;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        JsonObject user = server.find("users", "id", 1);
        server.login(user);
        AppPreference.setUser(new Gson().fromJson(user, UserInfo.class));
        // What the recorder left: a small video and its cover frame.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        video = new File(dir, "TXUGC_1.mp4");
        cover = new File(dir, "TXUGC_1.jpg");
        // 64 KiB of zero bytes, read back later to compare with what the server stored.
        Files.write(video.toPath(), new byte[64 * 1024]);
        Files.write(cover.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
    }

    @Test
    public void uploadsThenSavesTheVideoWhichJoinsTheWorks() throws Exception {
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkFragment works = WorkFragment.newInstance(0, true);
        me.getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        RecyclerView list = works.getView().findViewById(R.id.rv_list);
        // User 1 has 8 works in the stub data; the list must have loaded them before publishing.
        waitFor(() -> data(list).size() == 8);

        // The controller is kept so the activity can be destroyed later and the file clean-up
        // checked.
        ActivityController<TCVideoPublisherActivity> controller = Robolectric.buildActivity(TCVideoPublisherActivity.class, fromPrePublish()).setup();
        TCVideoPublisherActivity publisher = controller.get();
        waitFor(publisher::isFinishing);
        // The progress text ends at "100%" once the upload is done.
        assertEquals("100%", ((TextView) publisher.findViewById(R.id.publish_progress_text)).getText().toString());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.find("videos", "desc", "海边的第一条视频");
        assertEquals(1, saved.get("uid").getAsLong());
        assertEquals("海边的第一条视频", saved.get("title").getAsString());
        // The GOODSIDS extra is stored as sent.
        assertEquals("1,5", saved.get("goodsIds").getAsString());
        // The ORIGINAL extra true is stored as original 2.
        assertEquals(2, saved.get("original").getAsInt());
        assertEquals(3000, saved.get("duration").getAsLong());
        // Fetches the stored URL and compares the bytes with the file that was sent.
        assertArrayEquals(Files.readAllBytes(video.toPath()), read(saved.get("videoUrl").getAsString()));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), read(saved.get("videoCoverUrl").getAsString()));
        // The cover's URL also serves as the first frame.
        assertEquals(saved.get("videoCoverUrl"), saved.get("firstFrameUrl"));

        // VideoMoveEvent: the works list reloads with the new video first, public as the server makes new videos.
        waitFor(() -> data(list).size() == 9);
        assertEquals("海边的第一条视频", data(list).get(0).getDesc());
        assertEquals(2, data(list).get(0).getStatus());
        // Not saved locally: the files go once the screen closes.
        controller.destroy();
        assertFalse(video.exists() || cover.exists());
    }

    @Test
    public void cancelReturnsAndPublishesNothing() throws Exception {
        TCVideoPublisherActivity publisher;
        // A slow server (its lock held): the signature answers only after the cancel.
        synchronized (server) {
            publisher = Robolectric.buildActivity(TCVideoPublisherActivity.class, fromPrePublish()).setup().get();
            // The cancel is tapped while the server is still blocked.
            publisher.findViewById(R.id.publish_cancel).performClick();
        }
        assertTrue(publisher.isFinishing());
        // After the lock is released, waits two seconds of wall-clock time so a late request can
        // still reach the server before the count is checked.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        // Still the 25 rows of the stub data: nothing was saved.
        assertEquals(25, server.table("videos").size());
    }

    @Test
    public void failedSignatureRequestIsShown() throws Exception {
        // A server down for maintenance: every request answers 503.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            // Points the app's API host at the failing server.
            AppCore.setConfiguration(ConfigKeys.API_HOST, "http://127.0.0.1:" + down.getAddress().getPort());
            TCVideoPublisherActivity publisher = Robolectric.buildActivity(TCVideoPublisherActivity.class, fromPrePublish()).setup().get();
            waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            // On failure the screen stays open.
            assertFalse(publisher.isFinishing());
        } finally {
            down.stop(0);
        }
    }

    @Test
    public void signatureRequestWithNoAnswerIsShown() throws Exception {
        // No server at all: the connection is refused.
        int port;
        // Binds a free port, then closes it on leaving the block, so nothing listens there
        // afterwards.
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        AppCore.setConfiguration(ConfigKeys.API_HOST, "http://127.0.0.1:" + port);
        TCVideoPublisherActivity publisher = Robolectric.buildActivity(TCVideoPublisherActivity.class, fromPrePublish()).setup().get();
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publisher.isFinishing());
    }

    /** The extras PrePublisherActivity sends for a new video. */
    private Intent fromPrePublish() {
        return new Intent(RuntimeEnvironment.getApplication(), TCVideoPublisherActivity.class)
                .putExtra("key_video_editer_path", video.getPath()).putExtra("coverpath", cover.getPath())
                .putExtra("VIDEO_DES", "海边的第一条视频").putExtra("GOODSIDS", "1,5").putExtra("ORIGINAL", true)
                .putExtra("duration", 3000L).putExtra("nocache", false);
    }

    private static byte[] read(String url) throws Exception {
        // Reads the whole body at the URL; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<VideoModel> data(RecyclerView list) {
        // The works list is a BaseQuickAdapter of VideoModel; this gives its current items.
        return ((BaseQuickAdapter<VideoModel, ?>) list.getAdapter()).getData();
    }
}
