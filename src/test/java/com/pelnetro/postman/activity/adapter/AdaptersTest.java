/*
 * Checks that the two order list adapters render rows and rebind a recycled row. Each test fetches
 * orders through a DataBase search call and builds the adapter over that list. It then hands the
 * adapter to checkRecycling, which renders position 0 fresh and passes that view back as
 * convertView for position 1. Row content is compared as the listed TextViews' texts joined with
 * '|'.
 */
package com.pelnetro.postman.activity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The two order adapters bind rows from the stand-in's lists, and a recycled row takes the new order. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends AppTest {

    /**
     * Appends each TextView's text followed by '|', so three views give "a|b|c|". The order of the
     * ids therefore fixes the field order in the expected strings.
     */
    private static String row(View row, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return shown.toString();
    }

    private static void checkRecycling(BaseAdapter adapter, String first, String second, int... ids) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter build a new row for position 0.
        View row = adapter.getView(0, null, parent);
        assertEquals(first, row(row, ids));
        // assertSame proves the passed view was reused rather than replaced. The text check that
        // follows shows every listed field was rebound, so nothing from position 0 survives.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals(second, row(row, ids));
    }

    @Test
    public void lobbyRows() throws Exception {
        ArrayList<ListBean> list = DataBase.SearchOrder("", "0", "0", "0", "0", "0", "0", "0", "0", 1, 20, "K");
        checkRecycling(new OrderListAdapter(RuntimeEnvironment.getApplication(), list),
                "竞技场两千分|所在区服:二区|发布者:老王|总保证金:180元  总时间:60小时|￥260|",
                "七十级升到八十级|所在区服:一区|发布者:老王|总保证金:250元  总时间:96小时|￥300|",
                R.id.mItem_Lobby_text01, R.id.mItem_Lobby_text02, R.id.mItem_Lobby_text03,
                R.id.mItem_Lobby_text04, R.id.mItem_Lobby_text05);
    }

    @Test
    public void myOrderRows() throws Exception {
        // My_SearchOrder takes the UserId and Guid that login stored in Basic's user preferences.
        // Without the login both would read as "".
        login("13800000004", "123456");
        SharedPreferences sp = Basic.getUserInfo(RuntimeEnvironment.getApplication());
        ArrayList<ListBean> list = DataBase.My_SearchOrder(sp.getString("UserId", ""), "0", "", "0", "1000",
                "0", "0", "0", "0", "0", 1, 20, sp.getString("Guid", ""), "K");
        checkRecycling(new MyOrderAdapter(RuntimeEnvironment.getApplication(), list),
                "钻石一到星耀五|待支付|所在区服:  苹果QQ区|40|发布者:  小李|￥100|",
                "青铜到白银|待支付|所在区服:  安卓QQ区|24|发布者:  老王|￥60|",
                R.id.mItem_My_order_text01, R.id.mItem_My_order_text02, R.id.mItem_My_order_text03,
                R.id.mItem_My_order_text04, R.id.mItem_My_order_text05, R.id.mItem_My_order_text06);
    }
}
