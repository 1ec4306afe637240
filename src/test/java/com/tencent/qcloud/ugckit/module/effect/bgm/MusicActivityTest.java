/*
 * Drives the background-music picker under Robolectric against an AppServer with user 1 logged in.
 * Each test builds MusicActivity, waits with waitFor until its tab lists hold the expected rows,
 * clicks views inside bound rows, and checks the adapters' data, the server's tables and the
 * activity result. The list, data and row helpers find a tab's RecyclerView by its fragment's
 * "type" argument, read its BaseQuickAdapter data, and bind a row. The last two tests call the
 * MusicUtils singleton directly on its shared static mediaPlayer.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.qcloud.ugckit.R;
import com.tencent.qcloud.ugckit.utils.MusicUtils;
import com.tencent.qcloud.ugckit.utils.VideoDeviceUtil;
import com.torrono.cyapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * Set fresh before each test; the collect assertions query its bgmCollects table.
     */
    private AppServer server;

    @Before
    public void logIn() throws Exception {
        server = TestSupport.server();
        // User 1 is logged in on both sides from the same JSON row: the server session and the
        // app's stored UserInfo, so requests and local state refer to one user.
        JsonObject user = server.find("users", "id", 1);
        server.login(user);
        AppPreference.setUser(new Gson().fromJson(user, UserInfo.class));
        // The device's player: every track plays (15 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    @Test
    public void listsSearchesCollectsPlaysDownloadsAndUses() throws Exception {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView hot = list(activity, 0), mine = list(activity, 1);
        // The hot tab's first page holds 20 rows, and the favourites tab starts with 2 for this
        // user.
        waitFor(() -> data(hot).size() == 20 && data(mine).size() == 2);
        // Scrolling past the last row loads the next page; 24 means that page brought 4 more rows.
        hot.scrollToPosition(20);
        waitFor(() -> data(hot).size() == 24);

        ((EditText) activity.findViewById(R.id.search_et)).setText("林小夏");
        // The search replaces the hot tab's 24 rows with the 5 matching rows.
        activity.findViewById(R.id.search_tv).performClick();
        // Nothing of hers is among the favourites: that tab shows its empty view.
        waitFor(() -> data(hot).size() == 5 && mine.getVisibility() == View.GONE);
        TCMusicInfo first = data(hot).get(0);
        // Collecting the first match makes it the only favourite, both on screen and as a
        // bgmCollects row on the server; collecting it again from the favourites tab removes both.
        row(hot, 0).findViewById(R.id.collect_iv).performClick();
        waitFor(() -> mine.getVisibility() == View.VISIBLE && data(mine).size() == 1 && data(mine).get(0).getId() == first.getId());
        assertNotNull(server.find("bgmCollects", "bgmId", first.getId()));
        row(mine, 0).findViewById(R.id.collect_iv).performClick();
        waitFor(() -> mine.getVisibility() == View.GONE);
        assertNull(server.find("bgmCollects", "bgmId", first.getId()));

        // Clicking a row starts playback on the shared mediaPlayer; that row's bf_iv then toggles
        // between pause and resume.
        row(hot, 0).findViewById(R.id.item_layout).performClick();
        assertTrue(MusicUtils.mediaPlayer.isPlaying());
        row(hot, 0).findViewById(R.id.bf_iv).performClick();
        assertFalse(MusicUtils.mediaPlayer.isPlaying());
        row(hot, 0).findViewById(R.id.bf_iv).performClick();
        assertTrue(MusicUtils.mediaPlayer.isPlaying());
        // Before a download, the use button shows the label for a track that has not been
        // downloaded; clicking it downloads the file, and the label changes to the confirm label.
        TextView use = row(hot, 0).findViewById(R.id.to_use_tv);
        assertEquals(View.VISIBLE, use.getVisibility());
        assertEquals("未下载", use.getText().toString());
        use.performClick();
        waitFor(() -> "确认使用".equals(((TextView) row(hot, 0).findViewById(R.id.to_use_tv)).getText().toString()));
        // The file is named from the track id, e.g. musicID7.mp3 for id 7, under the lrjBgm
        // storage directory, and it must not be empty.
        File track = new File(VideoDeviceUtil.getStorageDirectory("lrjBgm"), "musicID" + first.getId() + ".mp3");
        assertTrue(track.length() > 0);
        // A second click on the confirm label returns result code 1 with the file path and the
        // track title as extras, and finishes the activity.
        row(hot, 0).findViewById(R.id.to_use_tv).performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(track.getPath(), shadowOf(activity).getResultIntent().getStringExtra("bgm_path"));
        assertEquals(first.getTitle(), shadowOf(activity).getResultIntent().getStringExtra("bgm_name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadedTrackIsFoundAgainAfterAReload() throws Exception {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView hot = list(activity, 0);
        waitFor(() -> data(hot).size() == 20);
        row(hot, 1).findViewById(R.id.item_layout).performClick();
        row(hot, 1).findViewById(R.id.to_use_tv).performClick();
        // Waits until row 1 reaches status 3 after its download button is clicked.
        waitFor(() -> data(hot).get(1).getStatus() == 3);

        // A second MusicActivity builds its list from scratch, so status 3 on its row 1 comes from
        // what the first download left behind; the untouched row 0 stays at 1.
        MusicActivity again = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView reloaded = list(again, 0);
        waitFor(() -> data(reloaded).size() == 20);
        assertEquals(3, data(reloaded).get(1).getStatus());
        assertEquals(1, data(reloaded).get(0).getStatus());
        row(reloaded, 1).findViewById(R.id.item_layout).performClick();
        TextView use = row(reloaded, 1).findViewById(R.id.to_use_tv);
        assertEquals("确认使用", use.getText().toString());
        use.performClick();
        // The confirm click returns the same local path that the first activity's row holds.
        assertEquals(data(hot).get(1).getLocalPath(), shadowOf(again).getResultIntent().getStringExtra("bgm_path"));
    }

    @Test
    public void aStoppedTrackPlaysAgain() {
        startOnDevice("http://music.example/a.mp3");
        // Stop, then start again on the same URL, must end in playing on a player that errors on
        // calls made in a wrong state.
        MusicUtils.getInstance().stop();
        MusicUtils.getInstance().start("http://music.example/a.mp3");
        assertTrue(MusicUtils.mediaPlayer.isPlaying());
        // Releases the player so the next test's startOnDevice begins on a new one.
        MusicUtils.getInstance().release();
    }

    @Test
    public void theTrackPlaysAgainAfterAnotherFailedToLoad() {
        // Setting this URL as the data source throws an IOException, so the middle start fails to
        // load; the following start of the first URL must still reach playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://music.example/gone.mp3"), new IOException("404"));
        startOnDevice("http://music.example/a.mp3");
        MusicUtils.getInstance().start("http://music.example/gone.mp3");
        MusicUtils.getInstance().start("http://music.example/a.mp3");
        assertTrue(MusicUtils.mediaPlayer.isPlaying());
        MusicUtils.getInstance().release();
    }

    /** Starts a track on a new player that, as a device's, goes to its error state on a call in a wrong state. */
    private static void startOnDevice(String url) {
        // Releases first so that a player left from an earlier test is not reused. EMULATE is
        // switched on only after the first start, on whichever player that start left in
        // MusicUtils.mediaPlayer.
        MusicUtils.getInstance().release();
        MusicUtils.getInstance().start(url);
        shadowOf(MusicUtils.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    private static RecyclerView list(MusicActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each tab fragment carries its type in its arguments: 0 for the hot tab and 1 for
            // favourites in these tests. If no fragment matches, the test fails with an
            // AssertionError.
            if (f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @SuppressWarnings("unchecked")
    private static List<TCMusicInfo> data(RecyclerView list) {
        // The data is read again on each call, so waitFor conditions see the rows as they stand at
        // that moment.
        return ((BaseQuickAdapter<TCMusicInfo, ?>) list.getAdapter()).getData();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling, then idling the main looper, lets the RecyclerView lay out and bind the row;
        // without this, findViewHolderForAdapterPosition returns null for a position that is off
        // screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
