package com.pelnetro.postman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends AppTest {

    /** Starts the tab host and waits for the hall to list the given number of orders. */
    public static ActivityController<MainTabActivity> startOnHall(int orders) {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.mLobby_list_view);
        waitFor(() -> list.getAdapter().getCount() == orders);
        shadowOf(list).populateItems();
        return controller;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartsOnTheHallListingThePostedOrders() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelnetro.postman.activity");
        assertEquals(MainTabActivity.class.getName(), launch.getComponent().getClassName());
        MainTabActivity activity = startOnHall(5).get();
        View row = ((ListView) activity.findViewById(R.id.mLobby_list_view)).getChildAt(0);
        assertEquals("竞技场两千分", text(row, R.id.mItem_Lobby_text01));
        assertEquals("所在区服:二区", text(row, R.id.mItem_Lobby_text02));
        assertEquals("发布者:老王", text(row, R.id.mItem_Lobby_text03));
        assertEquals("总保证金:180元  总时间:60小时", text(row, R.id.mItem_Lobby_text04));
        assertEquals("￥260", text(row, R.id.mItem_Lobby_text05));
    }

    @Test
    public void sendTabAndTheTabBarShowThatTab() {
        MainTabActivity activity = startOnHall(5).get();
        LinearLayout tabs = activity.findViewById(android.R.id.tabs);
        assertEquals("大厅", text(tabs.getChildAt(0), R.id.mTabbarTextView));
        assertEquals("我的", text(tabs.getChildAt(2), R.id.mTabbarTextView));
        activity.sendTab(2);
        waitFor(() -> activity.findViewById(R.id.mLobby_list_view) == null);
        assertEquals(0xFF3198FD, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        assertEquals(0xFF999999, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        tabs.getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof LobbyActivity);
        assertEquals(0xFF3198FD, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.mLobby_list_view).isShown());
    }
}
