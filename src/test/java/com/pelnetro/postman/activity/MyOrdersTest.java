/*
 * Robolectric tests of the my-orders screen, opened as tab 1 of MainTabActivity. They cover the
 * redirect to login, user 10004's order list with its state tabs, the game, sort and filter
 * popups, keyword search and its stored history, pages of twenty loaded by pull gestures, a
 * dropped connection, an expired session, and a load that ends after the activity is destroyed.
 * The tests read the list through the title cell of each row in mLobby_add_item and wait for the
 * expected titles, because every load answers later on the main looper.
 */
package com.pelnetro.postman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.activity.myorder.MyOrderDetialActivity;
import com.pelnetro.postman.database.Basic;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppTest {
    /**
     * The highlight color for a chosen option, as an int, so it can be compared with
     * getCurrentTextColor.
     */
    private static final int BLUE = Color.parseColor("#3198FD");
    /**
     * Shared by open and the tests: controller drives the host's lifecycle, host is the activity,
     * and tab is the fragment container the helpers search.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity host;
    private View tab;

    /** Starts the app's tab host and taps tab 1, my orders. */
    private void open() {
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        host = controller.get();
        ((ViewGroup) host.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        // tab is the fragment container, so later lookups find views of whichever fragment it
        // holds at that moment.
        tab = host.findViewById(R.id.realtabcontent);
    }

    /** Logs in 小李 (10004), who has taken orders 5001-5005 and published 5006. */
    private void login4() throws Exception {
        // Stores the session the way LoginActivity does; tests call it before open so the tab
        // loads as that user.
        login("13800000004", "123456");
    }

    private TextView text(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    /**
     * The title of each row now in mLobby_add_item, in screen order; an empty list means no rows.
     */
    private List<String> titles() {
        ViewGroup rows = (ViewGroup) tab.findViewById(R.id.mLobby_add_item);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(text(rows.getChildAt(i), R.id.mItem_My_order_text01).getText().toString());
        }
        return titles;
    }

    private void waitTitles(String... expected) {
        // The whole ordered list must match, so count and order both count; called with no
        // arguments, it waits for zero rows.
        waitFor(() -> titles().equals(Arrays.asList(expected)));
    }

    /** The TextView with that id in row n of a list. */
    private TextView cell(ViewGroup list, int n, int id) {
        return text(list.getChildAt(n), id);
    }

    private ViewGroup popup(int header, int list) {
        // Clicks the header, then searches the popup shown last in the whole application, which is
        // the one this click opened.
        tab.findViewById(header).performClick();
        return (ViewGroup) shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(list);
    }

    private void idle(long millis) {
        // Advances the main looper's clock so delayed posts run; idle(2000) covers the one-second
        // reset that refreshFinish posts before the layout can be pulled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drag over the pull-to-refresh layout, from y to y + dy. */
    private void drag(int dy) {
        // Events go straight to the layout's dispatchTouchEvent, bypassing the window and hit
        // testing.
        View layout = tab.findViewById(R.id.mRefreshRelativeLayout);
        long t = SystemClock.uptimeMillis();
        // The first move is measured from this DOWN position, y 200.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dy/10 each; for drag(-300) each move is -30, which the layout halves to
            // 15 px, so the foot is pulled out 150 px in all.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
        }
        // UP at the final position releases the pull: refresh, load more, or snap back, depending
        // on how far it went.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    @Test
    public void showsTheUsersOrdersOrSendsAStrangerAway() throws Exception {
        open();
        // Without a session the tab starts LoginActivity asynchronously, so the test waits until a
        // start is recorded.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The host falls back to the hall fragment.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof LobbyActivity);

        // Logged in, back to tab 1.
        login4();
        ((ViewGroup) host.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        // The first game's orders, taken or published by the user, newest first.
        waitTitles("钻石一到星耀五", "青铜到白银", "黄金二到铂金一", "星耀一到王者");
        // Row 0 is the newest order; its five other cells are joined with | so one assertion shows
        // them all.
        View row = ((ViewGroup) tab.findViewById(R.id.mLobby_add_item)).getChildAt(0);
        assertEquals("待支付|所在区服:  苹果QQ区|40|发布者:  小李|¥100", String.join("|",
                text(row, R.id.mItem_My_order_text02).getText(), text(row, R.id.mItem_My_order_text03).getText(),
                text(row, R.id.mItem_My_order_text04).getText(), text(row, R.id.mItem_My_order_text05).getText(),
                text(row, R.id.mItem_My_order_text06).getText()));
        // With rows present, the empty-list image stays GONE.
        assertEquals(View.GONE, tab.findViewById(R.id.mOrder_image).getVisibility());
    }

    @Test
    public void unreachableServerShowsItsErrorAndTheHeadersStayShut() throws Exception {
        login4();
        // The hall loads its five orders before the network is cut, so only the tab-1 load fails.
        host = MainTabActivityTest.startOnHall(5).get();
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so HTTP through that proxy port cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            ((ViewGroup) host.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
            waitFor(() -> "服务器链接中断,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the proxy port so later tests reach the server.
            System.setProperty("http.proxyPort", port);
        }
        tab = host.findViewById(R.id.realtabcontent);
        // After the failed load, the game header opens no popup.
        tab.findViewById(R.id.mLobby_linear_01).performClick();
        assertEquals(null, shadowOf(host.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void orderTypeTabsFilterTheList() throws Exception {
        login4();
        open();
        waitTitles("钻石一到星耀五", "青铜到白银", "黄金二到铂金一", "星耀一到王者");
        // One child for each order state; child 0 lists every state.
        ViewGroup tabs = (ViewGroup) tab.findViewById(R.id.mOrder_type_linear);
        tabs.getChildAt(1).performClick();
        // State tab 1 keeps the two orders in that state, still newest first.
        waitTitles("钻石一到星耀五", "青铜到白银");
        // The picked tab's text turns BLUE, and the earlier tab's marker view becomes INVISIBLE.
        assertEquals(BLUE, cell(tabs, 1, R.id.Item_screen_state_text).getCurrentTextColor());
        assertEquals(View.INVISIBLE, tabs.getChildAt(0).findViewById(R.id.Item_screen_state_view).getVisibility());
        // No order in that state: the empty image and text.
        tabs.getChildAt(3).performClick();
        // No rows at all, so the empty image and text show instead.
        waitTitles();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mOrder_image).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mLobby_No_data_text).getVisibility());
    }

    @Test
    public void gamePopupPicksAServer() throws Exception {
        login4();
        open();
        waitTitles("钻石一到星耀五", "青铜到白银", "黄金二到铂金一", "星耀一到王者");
        // The game popup has three columns, games, areas and servers, and each pick fills the next
        // column.
        ViewGroup games = popup(R.id.mLobby_linear_01, R.id.mPopuwindow_game_linear01);
        // The popup's root, so the other two columns can be found by id.
        View window = games.getRootView();
        games.getChildAt(1).performClick();
        ViewGroup areas = (ViewGroup) window.findViewById(R.id.mPopuwindow_game_linear02);
        ViewGroup servers = (ViewGroup) window.findViewById(R.id.mPopuwindow_game_linear03);
        assertEquals("二区", cell(areas, 1, R.id.mItem_pp_game_text).getText().toString());
        // Servers for the picked area load asynchronously; this area has exactly one.
        areas.getChildAt(1).performClick();
        waitFor(() -> servers.getChildCount() == 1);
        assertEquals("燃烧之刃", cell(servers, 0, R.id.mItem_pp_game_text).getText().toString());
        servers.getChildAt(0).performClick();
        // Picking a server reloads the list with only that server's order and puts the game's name
        // in the header.
        waitTitles("荣誉等级三十");
        assertEquals("魔兽世界", text(tab, R.id.mLobby_text_01).getText().toString());

        // Another game drops the area and server picks.
        games = popup(R.id.mLobby_linear_01, R.id.mPopuwindow_game_linear01);
        // The columns are looked up again from the reopened popup.
        ViewGroup servers2 = (ViewGroup) games.getRootView().findViewById(R.id.mPopuwindow_game_linear03);
        ViewGroup areas2 = (ViewGroup) games.getRootView().findViewById(R.id.mPopuwindow_game_linear02);
        // The popup keeps the earlier picks: area 1 is still BLUE and one server is listed.
        assertEquals(BLUE, cell(areas2, 1, R.id.mItem_pp_game_text).getCurrentTextColor());
        assertEquals(1, servers2.getChildCount());
        // Picking game 0 empties the server column and lists that game's three areas, none
        // highlighted.
        games.getChildAt(0).performClick();
        assertEquals(0, servers2.getChildCount());
        assertEquals(3, areas2.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertFalse(cell(areas2, i, R.id.mItem_pp_game_text).getCurrentTextColor() == BLUE);
        }
    }

    @Test
    public void sortAndFilterPopups() throws Exception {
        login4();
        open();
        waitTitles("钻石一到星耀五", "青铜到白银", "黄金二到铂金一", "星耀一到王者");
        // Sort option 1 orders by price, highest first, and its name appears in the header.
        ViewGroup sorts = popup(R.id.mLobby_linear_02, R.id.mItem_pop_order_linear);
        sorts.getChildAt(1).performClick();
        waitTitles("星耀一到王者", "黄金二到铂金一", "钻石一到星耀五", "青铜到白银");
        assertEquals("价格从高到低", text(tab, R.id.mLobby_text_02).getText().toString());

        ViewGroup prices = popup(R.id.mLobby_linear_03, R.id.mPop_screen_linear01);
        View window = prices.getRootView();
        // For this game the filter popup shows the level row and hides the camp row.
        assertEquals(View.VISIBLE, window.findViewById(R.id.mPop_screen_lv_linear).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.mPop_screen_camp_linear).getVisibility());
        TextView over200 = cell(prices, 1, R.id.mItem_screen_text01);
        assertEquals("200元以上", over200.getText().toString());
        // The pick is highlighted at once, before confirming.
        over200.performClick();
        assertEquals(BLUE, over200.getCurrentTextColor());
        ViewGroup levels = (ViewGroup) window.findViewById(R.id.mPop_screen_linear02);
        // The first level option is picked as well; mPop_screen_text02 confirms and reloads.
        cell(levels, 0, R.id.mItem_screen_text03).performClick();
        window.findViewById(R.id.mPop_screen_text02).performClick();
        // Only one order matches both the price and the level.
        waitTitles("星耀一到王者");

        // Reset picks the first options again; confirm reloads with them.
        prices = popup(R.id.mLobby_linear_03, R.id.mPop_screen_linear01);
        // The popup reopens with the last confirmed price pick.
        assertEquals(BLUE, cell(prices, 1, R.id.mItem_screen_text01).getCurrentTextColor());
        // mPop_screen_text01 moves the highlight back to option 0.
        prices.getRootView().findViewById(R.id.mPop_screen_text01).performClick();
        assertEquals(BLUE, cell(prices, 0, R.id.mItem_screen_text01).getCurrentTextColor());
        prices.getRootView().findViewById(R.id.mPop_screen_text02).performClick();
        // All four orders return, still by price, so the sort pick outlives a filter reset.
        waitTitles("星耀一到王者", "黄金二到铂金一", "钻石一到星耀五", "青铜到白银");

        // The other game's filter shows the camp row instead of the level row.
        popup(R.id.mLobby_linear_01, R.id.mPopuwindow_game_linear01).getChildAt(1).performClick();
        shadowOf(host.getApplication()).getLatestPopupWindow().dismiss();
        window = popup(R.id.mLobby_linear_03, R.id.mPop_screen_linear01).getRootView();
        // For the other game the filter swaps rows: camp shown, level hidden.
        assertEquals(View.GONE, window.findViewById(R.id.mPop_screen_lv_linear).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.mPop_screen_camp_linear).getVisibility());
    }

    private SearchActivity search(String word) {
        // The host started search for a result; peek leaves that record in place for the caller to
        // read later.
        Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.mLobby_search_edit);
        edit.setText(word);
        // Gives the field focus before Enter is pressed as a down and an up event, as on a device.
        shadowOf(search).setCurrentFocus(edit);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return search;
    }

    @Test
    public void keywordSearchWithHistory() throws Exception {
        login4();
        open();
        waitTitles("钻石一到星耀五", "青铜到白银", "黄金二到铂金一", "星耀一到王者");
        tab.findViewById(R.id.mLobby_search_image).performClick();
        SearchActivity search = search("");
        // An empty word is refused with a toast, and the screen stays open.
        assertEquals("输入框为空，请输入", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        SharedPreferences history = Basic.getSearchHistory(host);
        // History is one string of words joined by -, newest first, kept at five words.
        history.edit().putString("Search", "a-b-c-d-e").commit();
        search = search("铂金");
        assertTrue(search.isFinishing());
        // 铂金 goes in front and the oldest word, e, drops out, so five words remain.
        assertEquals("铂金-a-b-c-d", history.getString("Search", ""));
        // Hands the search screen's result back to the host with result code 1, as the system
        // would; this also removes the recorded start.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, 1,
                shadowOf(search).getResultIntent());
        // Only the order matching 铂金 remains.
        waitTitles("黄金二到铂金一");
        EditText bar = (EditText) tab.findViewById(R.id.mLobby_search_edit);
        assertEquals("铂金", bar.getText().toString());
        // The search bar row shows, holding the word.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mSearch_lienar).getVisibility());
        // Another word in the search bar itself.
        bar.setText("青铜");
        shadowOf(host).setCurrentFocus(bar);
        // Enter in the tab's own bar searches as well, and 青铜 goes first in the history, pushing
        // out d.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitTitles("青铜到白银");
        assertEquals("青铜-铂金-a-b-c", history.getString("Search", ""));

        // The history lists the five words; clearing it empties the list.
        tab.findViewById(R.id.mLobby_search_image).performClick();
        // Opens the search screen directly from the recorded start, to read its history list.
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ViewGroup words = (ViewGroup) search.findViewById(R.id.mSesarch_linear_add_history);
        assertEquals("青铜", cell(words, 0, R.id.mItem_search_text).getText().toString());
        // Five words, newest first.
        assertEquals(5, words.getChildCount());
        search.findViewById(R.id.mSesarch_linear_history).performClick();
        assertEquals(0, words.getChildCount());
        // Clearing stores an empty string instead of removing the key; with a removed key the null
        // default would come back.
        assertEquals("", history.getString("Search", null));

        // Cancel on the search bar drops the keyword.
        tab.findViewById(R.id.mSerarch_cancle_text).performClick();
        // Cancel brings all four orders back and hides the bar.
        waitTitles("钻石一到星耀五", "青铜到白银", "黄金二到铂金一", "星耀一到王者");
        assertEquals(View.GONE, tab.findViewById(R.id.mSearch_lienar).getVisibility());
    }

    @Test
    public void pagesOfTwenty() throws Exception {
        // Order 5001, the template for 25 extra orders.
        JSONObject first = server.store.find("orders", "OrderId", "5001");
        for (int i = 0; i < 25; i++) {
            // Each copy is parsed from 5001's JSON text, so changing it leaves 5001 as it was; the
            // user then has 4 + 25 = 29 orders in this game.
            server.store.table("orders").add(new JSONObject(first.toString()).put("OrderId", "6" + i)
                    .put("DlTitle", "加单" + i).put("UpdateDate", "2017-04-01 10:00:00"));
        }
        login4();
        open();
        // The first page holds 20 of the 29.
        waitFor(() -> titles().size() == 20);
        ScrollView scroll = (ScrollView) tab.findViewById(R.id.mRefreshScrollView);
        // scrollTo clamps the large y to the bottom, where pulling up loads the next page.
        scroll.scrollTo(0, 100000);
        drag(-300);
        // The second page adds the other 9, and 加单0 follows the four original orders.
        waitFor(() -> titles().size() == 29);
        assertEquals("加单0", titles().get(4));

        // The short page turned load-more off.
        idle(2000);
        scroll.scrollTo(0, 100000);
        drag(-300);
        // The bottom pull no longer shows the loading row.
        assertEquals(View.GONE, tab.findViewById(R.id.mPromptMessageLoadingRelativeLayout).getVisibility());

        // Pull down: page 1 again.
        scroll.scrollTo(0, 0);
        // A pull at the top reloads page one and drops the second page's rows.
        drag(300);
        waitFor(() -> titles().size() == 20);

        // A new type after a second page starts again from its first page.
        idle(2000);
        scroll.scrollTo(0, 100000);
        drag(-300);
        // After a second page, another state tab starts from that state's first page.
        waitFor(() -> titles().size() == 29);
        ((ViewGroup) tab.findViewById(R.id.mOrder_type_linear)).getChildAt(1).performClick();
        waitTitles("钻石一到星耀五", "青铜到白银");

        // Back from an order, which asks for a reload after a second page: its first page again.
        ((ViewGroup) tab.findViewById(R.id.mOrder_type_linear)).getChildAt(0).performClick();
        // Back to all states: only page one.
        waitFor(() -> titles().size() == 20);
        idle(2000);
        scroll.scrollTo(0, 100000);
        drag(-300);
        waitFor(() -> titles().size() == 29);
        ((ViewGroup) tab.findViewById(R.id.mLobby_add_item)).getChildAt(0).performClick();
        // Sets up the order screen from the started intent; pausing and resuming the host then
        // stands for returning from it.
        Robolectric.buildActivity(MyOrderDetialActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        controller.pause().resume();
        // On return the list reloads to page one, even though two pages were shown.
        waitFor(() -> titles().size() == 20);
    }

    @Test
    public void aLoadThatEndsAfterTheAppClosedIsDropped() throws Exception {
        login4();
        open();
        waitTitles("钻石一到星耀五", "青铜到白银", "黄金二到铂金一", "星耀一到王者");
        // The stand-in answers once the app is gone.
        synchronized (server.store) {
            ((ViewGroup) tab.findViewById(R.id.mOrder_type_linear)).getChildAt(1).performClick();
            // The lock is still held when pause, stop and destroy have run.
            controller.pause().stop().destroy();
        }
        // Runs the main looper for two seconds so the late answer is handled; the test passes if
        // nothing throws while it is.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aRowOpensTheOrderOrLogin() throws Exception {
        login4();
        open();
        waitTitles("钻石一到星耀五", "青铜到白银", "黄金二到铂金一", "星耀一到王者");
        ViewGroup rows = (ViewGroup) tab.findViewById(R.id.mLobby_add_item);
        // Row 1 is order 5002, the second newest.
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MyOrderDetialActivity.class.getName(), intent.getComponent().getClassName());
        // The order's id travels in the OrderId extra.
        assertEquals("5002", intent.getStringExtra("OrderId"));

        SharedPreferences user = Basic.getUserInfo(host);
        String guid = user.getString("Guid", "");
        // An empty Guid counts as logged out, so the same click now opens login.
        user.edit().putString("Guid", "").commit();
        rows.getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // An expired session: the list call answers "login".
        user.edit().putString("Guid", guid).commit();
        // Invalidates the Guid the app still holds, while leaving it in place on the device.
        server.store.sessions.clear();
        ((ViewGroup) tab.findViewById(R.id.mOrder_type_linear)).getChildAt(1).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The app clears the stored Guid to an empty string; the null default shows the key is
        // kept, not removed.
        assertEquals("", user.getString("Guid", null));
    }
}
