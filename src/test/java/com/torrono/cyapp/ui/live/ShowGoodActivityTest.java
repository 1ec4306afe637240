/*
 * Robolectric tests drive ShowGoodActivity against a stub AppServer whose "shopWindow" table holds
 * goods rows per user, with user 1 logged in before each test. Each test opens the activity
 * through open(), waits until the list's adapter data reaches an expected size, then clicks rows,
 * delete buttons or the finish button. It then checks the finish button's count label, the
 * activity result, and the matching table row read through window(). With no extras (live mode), a
 * tap changes checkFlag on the server. With "fromVideo" (video mode), picks start from the
 * comma-separated "goodsIds" extra and come back only in the result intent.
 */
package com.torrono.cyapp.ui.live;

import static com.torrono.cyapp.TestSupport.logIn;
import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.view.AnchorShowGoodDialog;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ShowGoodActivityTest {
    /**
     * Set in setUp and read by window() and by the page-seeding loop.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // window() filters on uid 1 to match this login.
        logIn(1);
    }

    @Test
    public void liveModeTapTogglesGoodForRoomAndFinishFiresRefresh() throws Exception {
        AtomicInteger fresh = new AtomicInteger();
        // Counts LIVE_GOODS_FRESH callbacks so the test can check that finishing fires exactly
        // one.
        CallbackManager.getInstance().addCallback(CallbackType.LIVE_GOODS_FRESH, args -> fresh.incrementAndGet());
        ShowGoodActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Button finish = activity.findViewById(R.id.finish_bt);
        // The starting state has two rows with one already checked, so the label reads 完成(1).
        waitFor(() -> count(list) == 2 && "完成(1)".equals(finish.getText().toString()));

        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // 云南小粒咖啡
        waitFor(() -> "完成(2)".equals(finish.getText().toString()));
        // In live mode the tap is written to the server row at once, so goodsId 5's checkFlag
        // becomes "1".
        assertEquals("1", window(5).get("checkFlag").getAsString());

        finish.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertEquals(1, fresh.get());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void videoModePickIsReturnedWithoutTouchingTheRoom() throws Exception {
        // The "goodsIds" extra "1" is the only starting pick, which gives the label count of 1.
        ShowGoodActivity activity = open(new Intent().putExtra("fromVideo", true).putExtra("goodsIds", "1"));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Button finish = activity.findViewById(R.id.finish_bt);
        waitFor(() -> count(list) == 2);
        assertEquals("完成(1)", finish.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // No waitFor here, because the label updates without a server round trip in video mode.
        assertEquals("完成(2)", finish.getText().toString());
        finish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The starting id 1 and the new pick 5 come back joined by a comma.
        assertEquals("1,5", shadowOf(activity).getResultIntent().getStringExtra("goodsIds"));
        // The server row stays at "0", so video mode leaves the room untouched.
        assertEquals("0", window(5).get("checkFlag").getAsString());
    }

    @Test
    public void videoModeKeepsPicksOfEarlierPages() throws Exception {
        // Seeds 20 copies of the goodsId 5 row with ids 100 to 119, so user 1 has 22 rows and the
        // first page shows 20.
        for (int id = 100; id < 120; id++) {
            JsonObject good = window(5).deepCopy();
            good.addProperty("id", id);
            good.addProperty("goodsId", id);
            server.table("shopWindow").add(good);
        }
        ShowGoodActivity activity = open(new Intent().putExtra("fromVideo", true).putExtra("goodsIds", "1"));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> count(list) == 20);
        // An exact 100000-pixel height lays out every loaded row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000); // scrolled to the end: page 2 loads
        waitFor(() -> count(list) == 22);
        // The pick from "goodsIds" is still counted after page 2 arrives.
        assertEquals("完成(1)", ((Button) activity.findViewById(R.id.finish_bt)).getText().toString());
    }

    @Test
    public void videoModeDeleteOfAGoodNotPickedLeavesThePicks() throws Exception {
        ShowGoodActivity activity = open(new Intent().putExtra("fromVideo", true).putExtra("goodsIds", "1"));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> count(list) == 2);
        // Deletes the row at position 1, which is not among the picks.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Waits until both the adapter and the server table have lost the row.
        waitFor(() -> count(list) == 1 && window(5) == null);
        assertEquals("完成(1)", ((Button) activity.findViewById(R.id.finish_bt)).getText().toString());
    }

    @Test
    public void searchNarrowsAndDeleteRemovesFromWindowAndRoom() throws Exception {
        ShowGoodActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> count(list) == 2);
        ((EditText) activity.findViewById(R.id.search_et)).setText("面霜");
        // The search runs only when search_tv is clicked, not on text change.
        activity.findViewById(R.id.search_tv).performClick();
        waitFor(() -> count(list) == 1);
        assertEquals("保湿面霜", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_tv)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该商品", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        Button finish = activity.findViewById(R.id.finish_bt);
        // With no goods left, the label drops its count and reads just 完成.
        waitFor(() -> count(list) == 0 && "完成".equals(finish.getText().toString()));
        assertNull(window(1));
    }

    /** The anchor's live dialog lists the room goods, and editing them in the window reloads it. */
    @Test
    public void anchorDialogShowsRoomGoodsAndReloadsAfterEditing() throws Exception {
        // A bare host activity gives the dialog a context and records the activity the dialog
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnchorShowGoodDialog dialog = new AnchorShowGoodDialog(host, 0);
        dialog.show();
        RecyclerView goods = dialog.findViewById(R.id.recyclerview);
        TextView title = dialog.findViewById(R.id.tv_title);
        // The title counts the room goods, one at the start.
        waitFor(() -> "直播商品(1)".equals(title.getText().toString()));

        dialog.findViewById(R.id.tv_add_goods).performClick();
        // The intent started by the add button is reused, and open() points it at
        // ShowGoodActivity.
        Intent next = shadowOf(host).getNextStartedActivity();
        ShowGoodActivity activity = open(next);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> count(list) == 2);
        // Unchecking in live mode removes the good from the room, which the next wait sees as
        // checkFlag "0".
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // 保湿面霜 leaves the room
        waitFor(() -> "0".equals(window(1).get("checkFlag").getAsString()));
        activity.findViewById(R.id.finish_bt).performClick();
        // After finish the dialog reloads, so its title loses the count and its list empties.
        waitFor(() -> "直播商品".equals(title.getText().toString()) && goods.getAdapter().getItemCount() == 0);
    }

    /**
     * setClass fills in the component, so both a fresh Intent and one captured from the dialog
     * launch the activity; setup() takes it to resumed.
     */
    private ShowGoodActivity open(Intent intent) {
        return Robolectric.buildActivity(ShowGoodActivity.class, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), ShowGoodActivity.class)).setup().get();
    }

    /**
     * Counts adapter data rather than child views, so rows that are not laid out still count; this
     * assumes a BaseQuickAdapter.
     */
    private static int count(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Scans the table on each call, so waitFor conditions see live server changes; it returns the
     * first user 1 row with this goodsId, or null once that row is deleted.
     */
    private JsonObject window(int goodsId) {
        for (JsonElement row : server.table("shopWindow")) {
            JsonObject good = row.getAsJsonObject();
            if (good.get("uid").getAsInt() == 1 && good.get("goodsId").getAsInt() == goodsId) {
                return good;
            }
        }
        return null;
    }
}
