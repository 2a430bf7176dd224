/*
 * Drives the order detail screen from the hall list through taking an order. Each test taps a hall
 * row, builds the detail activity from the intent that tap started, then taps take, confirms the
 * hint and types a pay password. Results are checked on screen (texts, toasts, started activities)
 * and in server.store's "orders", "users" and "frozen" records. openFromHall must run first
 * because it fills the hall and opened controllers that later steps pause and resume.
 */
package com.pelnetro.postman.activity.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.MainTabActivity;
import com.pelnetro.postman.activity.MainTabActivityTest;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.pay.PayDemoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrderDetialActivityTest extends AppTest {
    /** Hall rows, newest first. */
    private static final int ORDER_2002 = 3, ORDER_2001 = 4;

    /**
     * Both are kept so a test can pause and resume either screen later to make it reload.
     */
    private ActivityController<MainTabActivity> hall;
    private ActivityController<OrderDetialActivity> opened;

    /** Taps the hall's row and opens the detail screen it starts. */
    private OrderDetialActivity openFromHall(int row) {
        hall = MainTabActivityTest.startOnHall(5);
        ListView list = hall.get().findViewById(R.id.mLobby_list_view);
        // The click fires the list's item listener. Robolectric records the intent it starts
        // instead of launching it, so the detail activity is built by hand from that intent.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent intent = shadowOf(hall.get()).getNextStartedActivity();
        opened = Robolectric.buildActivity(OrderDetialActivity.class, intent).setup();
        OrderDetialActivity detail = opened.get();
        // Detail data arrives asynchronously. Waiting until the first status field has text keeps
        // the assertions from reading empty views.
        waitFor(() -> text(detail, R.id.morder_detial_text01).length() > 0);
        return detail;
    }

    /** Taps "take", confirms the hint and returns the pay-password dialog. */
    private static Dialog confirm(OrderDetialActivity detail) {
        detail.findViewById(R.id.mOrder_detial_linear).performClick();
        // The first latest dialog is the hint, whose confirm button opens the pay-password dialog.
        // That dialog becomes the latest one and is returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the pay-password field, which a user can do only while it is enabled. */
    private static void pay(Dialog dialog, String password) {
        EditText field = dialog.findViewById(R.id.mDialog_password_edit);
        // Failing here catches a field that is disabled, for example while an earlier request is
        // still pending.
        assertTrue(field.isEnabled());
        field.setText(password);
        dialog.findViewById(R.id.mDialog_sure_button).performClick();
    }

    private static String text(OrderDetialActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private JSONObject order(String dlId) {
        // Finds the order record whose DLId matches, so assertions see what the take actually
        // stored.
        return server.store.find("orders", "DLId", dlId);
    }

    @Test
    public void takesAnOrderWithItsPickUpPasswordAndTheHallReloads() throws Exception {
        login("13800000001", "123456");
        OrderDetialActivity detail = openFromHall(ORDER_2002);
        assertEquals("未接手", text(detail, R.id.morder_detial_text01));
        assertEquals("星耀三到王者", text(detail, R.id.morder_detial_text02));
        assertEquals("DL201705020002", text(detail, R.id.morder_detial_text03));
        assertEquals("安卓微信区/峡谷之巅", text(detail, R.id.morder_detial_text05));
        assertEquals("72", text(detail, R.id.morder_detial_text06));
        assertEquals("100", text(detail, R.id.morder_detial_text07));
        assertEquals("50", text(detail, R.id.morder_detial_text08));
        assertEquals("老王", text(detail, R.id.morder_detial_text09));
        assertEquals("¥200", text(detail, R.id.morder_detial_text10));
        assertEquals("接单需冻结: ¥150", text(detail, R.id.mOrder_detial_freeze_text));

        EditText pickUp = detail.findViewById(R.id.mPassword_edit);
        assertEquals(View.VISIBLE, pickUp.getVisibility());
        detail.findViewById(R.id.mOrder_detial_linear).performClick();
        // With the pick-up field shown but empty, take stops at a local prompt before any dialog
        // opens.
        assertEquals("请先输入接单密码", text(detail, R.id.mErrorMsgTextView));
        // The detail answer does not carry the pick-up password; the server checks it on taking.
        assertEquals("******", DataBase.SearchOrderInfo("2002", "K").getDLPwd());
        // A wrong pick-up password paired with the right pay password is refused by the server.
        // The order keeps an empty TakerId.
        pickUp.setText("1234");
        Dialog dialog = confirm(detail);
        pay(dialog, "654321");
        TextView hint = dialog.findViewById(R.id.mDialog_input_error_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("接单密码输入不正确,请重新输入", hint.getText().toString());
        assertEquals("", order("2002").getString("TakerId"));
        // Closing with the X lets confirm open a fresh dialog for the second try.
        dialog.findViewById(R.id.mDialog_image_x).performClick();

        pickUp.setText("8888");
        dialog = confirm(detail);
        // The screen shows the freeze amount as "¥150" but the dialog shows "¥150.0", so the
        // dialog prints it as a decimal number.
        assertEquals("¥150.0", ((TextView) dialog.findViewById(R.id.mDialog_pay_money)).getText().toString());
        pay(dialog, "654321");
        waitFor(detail::isFinishing);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());

        // Worked numbers: the refusal test below shows this user's cash at 300. Freezing 150
        // leaves Cash 150 and Frozen 150, and a "frozen" row records the same 150.
        JSONObject user = server.store.find("users", "UserId", "10001");
        assertEquals(150.0, user.getDouble("Cash"), 0);
        assertEquals(150.0, user.getDouble("Frozen"), 0);
        assertEquals("10001", order("2002").getString("TakerId"));
        // A taken order's OrderTypeId becomes "200"; the untaken order in the short-cash test
        // stays "100".
        assertEquals("200", order("2002").getString("OrderTypeId"));
        JSONObject frozen = server.store.find("frozen", "DLId", "2002");
        assertEquals("10001", frozen.getString("UserId"));
        assertEquals("150", frozen.getString("TranAmount"));

        // Pausing and resuming the hall makes it reload, and the reloaded list is expected to hold
        // 4 rows.
        hall.pause().resume();
        ListView list = hall.get().findViewById(R.id.mLobby_list_view);
        waitFor(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void emptyOrWrongPayPasswordKeepsTheDialog() throws Exception {
        login("13800000001", "123456");
        OrderDetialActivity detail = openFromHall(ORDER_2001);
        // This order hides the pick-up field, so take needs no pick-up password.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.mPassword_edit).getVisibility());
        Dialog dialog = confirm(detail);
        // An empty pay password is refused locally with a toast, and the same dialog stays open
        // for the second attempt.
        pay(dialog, "");
        assertEquals("请输入您的支付密码", ShadowToast.getTextOfLatestToast());
        pay(dialog, "111111");
        TextView hint = dialog.findViewById(R.id.mDialog_input_error_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("支付密码错误", hint.getText().toString());
        // A wrong pay password changes nothing: the dialog stays open, the screen stays open, the
        // order stays untaken and cash stays 300.
        assertTrue(dialog.isShowing() && !detail.isFinishing());
        assertEquals("", order("2001").getString("TakerId"));
        assertEquals(300.0, server.store.find("users", "UserId", "10001").getDouble("Cash"), 0);
    }

    @Test
    public void shortCashOpensThePaymentWhichAnswersUnpaid() throws Exception {
        login("13800000002", "123456");
        OrderDetialActivity detail = openFromHall(ORDER_2001);
        // This user has 20 in cash, too little for the freeze, so take starts PayDemoActivity and
        // leaves both the order and the cash unchanged.
        pay(confirm(detail), "654321");
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100", order("2001").getString("OrderTypeId"));
        assertEquals(20.0, server.store.find("users", "UserId", "10002").getDouble("Cash"), 0);

        PayDemoActivity pay = Robolectric.buildActivity(PayDemoActivity.class, intent).setup().get();
        assertEquals("铂金一到钻石五", ((TextView) pay.findViewById(R.id.product_subject)).getText().toString());
        assertEquals("订单编号: " + order("2001").getString("OrderNum"),
                ((TextView) pay.findViewById(R.id.product_detial)).getText().toString());
        assertEquals("¥50", ((TextView) pay.findViewById(R.id.product_price)).getText().toString());
        pay.findViewById(R.id.pay).performClick();
        // The payment answers failure and neither screen finishes, so the user can try again.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing() || detail.isFinishing());
    }

    @Test
    public void loggedOutUserIsSentToLoginThenTakesTheOrder() throws Exception {
        // No login has been done here, so take leads to LoginActivity and the order stays untaken.
        OrderDetialActivity detail = openFromHall(ORDER_2001);
        pay(confirm(detail), "654321");
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", order("2001").getString("TakerId"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.mUser_Name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.mUser_Password)).setText("123456");
        login.findViewById(R.id.mLogin_Button).performClick();
        waitFor(login::isFinishing);
        // Back on the detail, which reloads; its loading layout closes two seconds after each answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        opened.pause().resume();
        // Each poll advances two more seconds, because the reload after resume answers later and
        // schedules its own close. Take is tapped only once the layout is GONE.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return detail.findViewById(R.id.mPromptMessageLoadingRelativeLayout).getVisibility() == View.GONE;
        });
        pay(confirm(detail), "654321");
        waitFor(detail::isFinishing);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", order("2001").getString("TakerId"));
    }
}
