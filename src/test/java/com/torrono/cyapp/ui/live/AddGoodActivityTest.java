/*
 * Tests adding goods to user 1's shop window against AppServer. The add screen turns goods types
 * into a tab strip with one AddGoodListFragment per type. Each row's add button posts to the
 * server and turns into an added state; the tests check this through the server's shopWindow table
 * and the ShowGoodActivity window list. Helpers find a page's fragment by its goodType argument
 * ("0" for the all tab) and read rows and counts from its RecyclerView.
 */
package com.torrono.cyapp.ui.live;

import static com.torrono.cyapp.TestSupport.logIn;
import static com.torrono.cyapp.TestSupport.server;
import static com.torrono.cyapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrono.cyapp.R;
import com.torrono.cyapp.ui.fragment.AddGoodListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AddGoodActivityTest {
    private AppServer server;
    private AddGoodActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
        logIn(1);
    }

    @Test
    public void typesBecomeTabsAndAddPutsGoodInTheWindow() throws Exception {
        ShowGoodActivity window = Robolectric.buildActivity(ShowGoodActivity.class).setup().get();
        RecyclerView windowList = window.findViewById(R.id.rv_list);
        // The window starts with two goods for user 1, and its add button opens the add screen.
        waitFor(() -> count(windowList) == 2);
        window.findViewById(R.id.add_goods_tv).performClick();
        activity = Robolectric.buildActivity(AddGoodActivity.class, shadowOf(window).getNextStartedActivity()).setup().get();
        // Tab 0 is the all tab, and its label carries the count of 9 while it is selected; the
        // wait also needs the page fragment to have a view, since list() answers null until then.
        waitFor(() -> "全部(9)".equals(tab(0)) && list(0) != null && count(list(0)) == 9);
        assertEquals("美妆", tab(1));
        assertEquals("家居", tab(3));
        assertEquals("已添加", button(0, 0).getText().toString()); // 保湿面霜 is in the window

        // Position 1 is expected to hold the good with goodsId 2, which windowGood then finds.
        button(0, 1).performClick(); // 口红
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(windowGood(2));
        // Both screens update without being reopened: the add button turns to the added state and
        // the window grows from 2 goods to 3.
        waitFor(() -> "已添加".equals(button(0, 1).getText().toString()) && count(windowList) == 3);

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.top_tl)).getChildAt(0)).getChildAt(2).performClick();
        // Only the selected tab shows a count: after switching, tab 2 reads 食品(3) and tab 0 loses
        // its suffix.
        waitFor(() -> "食品(3)".equals(tab(2)) && "全部".equals(tab(0)) && list(2) != null && count(list(2)) == 3);
    }

    @Test
    public void addAnswersAlreadyAddedAndFailure() throws Exception {
        activity = Robolectric.buildActivity(AddGoodActivity.class).setup().get();
        waitFor(() -> list(0) != null && count(list(0)) == 9);
        // An already-added good still answers a click, with the server's refusal shown as the
        // toast.
        button(0, 0).performClick(); // 保湿面霜, already in the window
        waitFor(() -> "该商品已被当前用户添加过".equals(ShadowToast.getTextOfLatestToast()));

        // Removing catalogue row 3 makes the add at position 2 fail on the server, and no window
        // row may appear for goodsId 3.
        server.table("goods").remove(server.find("goods", "id", 3)); // withdrawn from the catalogue
        button(0, 2).performClick();
        waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, windowGood(3));
    }

    @Test
    public void searchNarrowsAndOneMatchingNothingShowsNoData() throws Exception {
        activity = Robolectric.buildActivity(AddGoodActivity.class).setup().get();
        waitFor(() -> list(0) != null && count(list(0)) == 9);
        // The search replaces page 0's list with the single matching good.
        search("咖啡");
        waitFor(() -> count(list(0)) == 1);
        assertEquals("云南小粒咖啡", ((TextView) row(0, 0).findViewById(R.id.title_tv)).getText().toString());

        search("没有这种东西");
        // A search with no match empties the list and shows the page's no-data layout instead of
        // keeping the old rows.
        View noData = fragment(0).getView().findViewById(R.id.lay_no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, count(list(0)));
    }

    @Test
    public void searchWithoutGoodsTypesDoesNothing() throws Exception {
        server.data.addProperty("goodsTypes", ""); // the types request answers an error
        activity = Robolectric.buildActivity(AddGoodActivity.class).setup().get();
        // The wait ends on the error toast from the failed types request; no page fragment is
        // created, and the search afterwards must not create one either.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        search("咖啡");
        assertEquals(null, fragment(0));
    }

    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.search_et)).setText(keyword);
        activity.findViewById(R.id.search_tv).performClick();
    }

    /**
     * The tab layout's first child is the strip holding one view per tab; an index past its end
     * gives null rather than throwing.
     */
    private String tab(int index) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.top_tl)).getChildAt(0);
        return index < strip.getChildCount() ? ((TextView) strip.getChildAt(index)).getText().toString() : null;
    }

    /**
     * Matches an AddGoodListFragment by its goodType argument, and only once its view exists; null
     * if none matches.
     */
    private AddGoodListFragment fragment(int page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddGoodListFragment && fragment.getView() != null
                    && fragment.getArguments().getString("goodType").equals(page == 0 ? "0" : String.valueOf(page))) {
                return (AddGoodListFragment) fragment;
            }
        }
        return null;
    }

    private RecyclerView list(int page) {
        // Null while the page fragment is missing or has no view, which the waits rely on before
        // calling count.
        return fragment(page) == null ? null : fragment(page).getView().findViewById(R.id.rv_list);
    }

    private View row(int page, int position) {
        return list(page).findViewHolderForAdapterPosition(position).itemView;
    }

    private Button button(int page, int position) {
        return row(page, position).findViewById(R.id.add_bt);
    }

    /**
     * Counts the adapter's data, not the laid-out rows, so goods off screen are counted too.
     */
    private static int count(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * User 1's window row for goodsId, or null.
     */
    private JsonObject windowGood(int goodsId) {
        for (JsonElement row : server.table("shopWindow")) {
            JsonObject good = row.getAsJsonObject();
            if (good.get("uid").getAsInt() == 1 && good.get("goodsId").getAsInt() == goodsId) {
                return good;
            }
        }
        return null;
    }
}
