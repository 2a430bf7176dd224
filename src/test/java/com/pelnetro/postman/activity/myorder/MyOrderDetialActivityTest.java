/*
 * Drives the order detail screen under Robolectric against the seeded server store inherited from
 * AppTest. Each test logs the taker in, opens one seeded order by id, taps through the screen and
 * the activities it starts, and then checks both the views and the records in server.store. open()
 * keeps the controller in detail, so back() and lifecycle calls act on the most recently opened
 * screen. Robolectric records started activities without running them, so tapAndStart pops the
 * recorded intent and builds the target from it. Server calls answer asynchronously, so assertions
 * on their results wait through waitFor.
 */
package com.pelnetro.postman.activity.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.pay.PayDemoActivity;
import com.quaranix.android.photoviewpager.ViewPagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Seeded orders taken by 阿强 (10002, cash 20, frozen 80) from 老王 (10003). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderDetialActivityTest extends AppTest {
    /**
     * Seeded order ids, each named for the state it starts in. UNPAID_SHORT asks for 60, more than
     * the taker's cash, so paying it leads to the payment screen instead of the wallet.
     */
    private static final String UNPAID = "90001", UNPAID_SHORT = "90002", WORKING = "90003", CONSULTING = "90004",
            DONE = "90005";
    /**
     * Position i holds action button i + 1, so buttons() reports "234" when the second, third and
     * fourth buttons show.
     */
    private static final int[] BUTTONS = {R.id.mOrder_fragment_text01, R.id.mOrder_fragment_text02,
            R.id.mOrder_fragment_text03, R.id.mOrder_fragment_text04, R.id.mOrder_fragment_text05};

    /**
     * Each open() replaces this, so back() and the lifecycle calls reach only the screen opened
     * last.
     */
    private ActivityController<MyOrderDetialActivity> detail;

    /** Logs 阿强 in as LoginActivity does and opens the order as the order list does. */
    private MyOrderDetialActivity open(String orderId) throws Exception {
        // Without this login the screen opens the login page instead, as
        // loggedOutUserIsSentToLogin checks.
        login("13800000002", "123456");
        // setup() runs create, start and resume, so the order request is already under way when it
        // returns.
        detail = Robolectric.buildActivity(MyOrderDetialActivity.class, new Intent().putExtra("OrderId", orderId)).setup();
        // The state field stays empty until the order arrives, so a non-empty state marks the load
        // as done.
        waitFor(() -> text(detail.get(), R.id.morder_detial_text01).length() > 0);
        return detail.get();
    }

    /** Reloads the detail as coming back to it does. */
    private void back() {
        // The wait below ends only once the state differs from this value. Call back() only after
        // an action that changes the order's state, or the wait cannot succeed.
        String state = text(detail.get(), R.id.morder_detial_text01);
        // Pausing and then resuming replays the lifecycle of returning to this screen from an
        // activity it started.
        detail.pause().resume();
        waitFor(() -> !text(detail.get(), R.id.morder_detial_text01).equals(state));
    }

    /**
     * Both overloads cast to TextView, so the id must name a TextView or a subclass of it. This
     * one reads from an activity and the next from any view, such as a fragment, dialog or list
     * row.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The action buttons shown, as their numbers 1..5. */
    private static String buttons(Activity activity) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < BUTTONS.length; i++) {
            // Only VISIBLE counts, so INVISIBLE and GONE buttons are both left out, and the digits
            // come out in button order.
            if (activity.findViewById(BUTTONS[i]).getVisibility() == View.VISIBLE) {
                shown.append(i + 1);
            }
        }
        return shown.toString();
    }

    /** Taps the view and starts, with its intent, the activity that it opens. */
    private static <T extends Activity> T tapAndStart(Activity from, int id, Class<T> type) {
        // The start can follow a server reply, so the test taps first and then waits for the
        // start.
        from.findViewById(id).performClick();
        // Peeking leaves the intent queued; getNextStartedActivity then pops it, so the next call
        // sees the next start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built with the recorded intent, so it gets the extras the tapped screen
        // put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private JSONObject order(String orderId) {
        // Reads the server's record, not the screen, so the check holds even where the view is
        // masked.
        return server.store.find("orders", "OrderId", orderId);
    }

    private double money(String userId, String field) throws Exception {
        return server.store.find("users", "UserId", userId).getDouble(field);
    }

    private static Dialog payDialog(Activity activity, String password) {
        // Button 1 is the only action shown for an unpaid order (buttons "1"), and it opens the
        // password dialog.
        activity.findViewById(R.id.mOrder_fragment_text01).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.mDialog_password_edit);
        // An enabled field shows that the dialog accepts a password before one is typed.
        assertTrue(field.isEnabled());
        field.setText(password);
        dialog.findViewById(R.id.mDialog_sure_button).performClick();
        // Returned so that callers can read the error hint or check whether the dialog still
        // shows.
        return dialog;
    }

    @Test
    public void detailTabBindsTheOrderAndCopiesItsNumber() throws Exception {
        MyOrderDetialActivity activity = open(WORKING);
        assertEquals("订单详情", text(activity, R.id.mCustomNavTitleTextView));
        // While the order is being worked, the account and password show in clear and the buttons
        // are 2, 3 and 4.
        assertEquals("代练中", text(activity, R.id.morder_detial_text01));
        assertEquals("六十级升到七十级", text(activity, R.id.morder_detial_text02));
        assertEquals("DD2017050690003", text(activity, R.id.morder_detial_text03));
        assertEquals("一区", text(activity, R.id.morder_detial_text05));
        assertEquals("¥100", text(activity, R.id.morder_detial_text09));
        assertEquals("acc2103", text(activity, R.id.morder_detial_text10));
        assertEquals("pw2103", text(activity, R.id.morder_detial_text11));
        assertEquals("13800000003", text(activity, R.id.morder_detial_text00));
        assertEquals("234", buttons(activity));

        // The copy link puts the order number from text03 on the clipboard and confirms with a
        // toast.
        activity.findViewById(R.id.mText_fuzhi).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DD2017050690003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制订单编号成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailTabRecreatedBySystemLoadsTheSameOrder() throws Exception {
        MyOrderDetialActivity activity = open(WORKING);
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.mMy_order_detial_frame);
        // As the system recreates it: through the no-argument constructor, with the saved arguments.
        Fragment again = Fragment.instantiate(activity, OrderFragment.class.getName(), shown.getArguments());
        activity.getFragmentManager().beginTransaction().replace(R.id.mMy_order_detial_frame, again).commit();
        // Waits until the replacement fragment has a view and that view has filled in the order
        // number.
        waitFor(() -> again.getView() != null && text(again.getView(), R.id.morder_detial_text03).length() > 0);
        assertEquals("DD2017050690003", text(again.getView(), R.id.morder_detial_text03));
    }

    @Test
    public void buttonsAccountAndPanelsFollowTheState() throws Exception {
        // Order, state, buttons shown, whether the account panels show.
        String[][] cases = {{UNPAID, "待支付", "1", "no"}, {CONSULTING, "协商中", "45", "yes"}, {DONE, "已完成", "4", "no"}};
        for (String[] c : cases) {
            // Each case opens a fresh screen, which replaces detail.
            MyOrderDetialActivity activity = open(c[0]);
            assertEquals(c[1], text(activity, R.id.morder_detial_text01));
            assertEquals(c[2], buttons(activity));
            // In all three of these states the account is masked, unlike the working order in the
            // first test.
            assertEquals("******", text(activity, R.id.morder_detial_text10));
            int panels = c[3].equals("yes") ? View.VISIBLE : View.GONE;
            assertEquals(panels, activity.findViewById(R.id.mFragment_order_linear01).getVisibility());
            assertEquals(panels, activity.findViewById(R.id.mFragment_order_linear02).getVisibility());
        }
        // In the consulting state the fifth button carries the check-consult label.
        assertEquals("查看协商详情", text(open(CONSULTING), R.id.mOrder_fragment_text05));
    }

    @Test
    public void paysTheDepositWithThePayPassword() throws Exception {
        MyOrderDetialActivity activity = open(UNPAID);
        // The first attempt uses a wrong password: the server refuses it, the hint shows and the
        // dialog stays open.
        Dialog dialog = payDialog(activity, "111111");
        TextView hint = dialog.findViewById(R.id.mDialog_input_error_hint);
        // The dialog shows the deposit of 15 that this order asks for.
        assertEquals("¥15.0", ((TextView) dialog.findViewById(R.id.mDialog_pay_money)).getText().toString());
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("支付密码错误", hint.getText().toString());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.mDialog_password_edit)).setText("654321");
        dialog.findViewById(R.id.mDialog_sure_button).performClick();
        // The second attempt uses the right password, and the state moves to being worked once the
        // server answers.
        waitFor(() -> text(activity, R.id.morder_detial_text01).equals("代练中"));
        assertFalse(dialog.isShowing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("234", buttons(activity));
        // Worked numbers: cash 20 − 15 = 5, frozen 80 + 15 = 95, and a frozen record of 15 is kept
        // for DLId 2101.
        assertEquals(5.0, money("10002", "Cash"), 0);
        assertEquals(95.0, money("10002", "Frozen"), 0);
        assertEquals("15", server.store.find("frozen", "DLId", "2101").getString("TranAmount"));
    }

    @Test
    public void shortCashOpensThePayment() throws Exception {
        MyOrderDetialActivity activity = open(UNPAID_SHORT);
        // The password is right, but cash 20 does not cover 60, so the screen starts the payment
        // activity instead.
        payDialog(activity, "654321");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), intent.getComponent().getClassName());
        // The four extras are joined with "/" so that one comparison checks the order number, the
        // total 60, the title and the activity flag.
        assertEquals("DD2017050690002/60/黄金一到铂金三/2", intent.getStringExtra("OrderNum") + "/"
                + intent.getStringExtra("TotalPrice") + "/" + intent.getStringExtra("title") + "/" + intent.getStringExtra("activity"));
        // Nothing is paid yet: the order keeps type 100 and the cash stays at 20.
        assertEquals("100", order(UNPAID_SHORT).getString("OrderTypeId"));
        assertEquals(20.0, money("10002", "Cash"), 0);
    }

    @Test
    public void completesTheOrder() throws Exception {
        MyOrderDetialActivity activity = open(WORKING);
        // Button 2 asks for confirmation in a dialog, and only the confirm view sends the
        // completion.
        activity.findViewById(R.id.mOrder_fragment_text02).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> text(activity, R.id.morder_detial_text01).equals("待验收"));
        assertEquals("已提交完成，等待发布者验收", ShadowToast.getTextOfLatestToast());
        // After completion only buttons 3 and 4 remain, and the account is masked again.
        assertEquals("34", buttons(activity));
        assertEquals("******", text(activity, R.id.morder_detial_text10));
        assertEquals("500", order(WORKING).getString("OrderTypeId"));
    }

    @Test
    public void aReplyThatComesAfterTheScreenClosedIsDropped() throws Exception {
        MyOrderDetialActivity activity = open(WORKING);
        // The stand-in answers once the screen is gone.
        synchronized (server.store) {
            // The completion request is sent and the screen destroyed while the store's monitor is
            // held.
            activity.findViewById(R.id.mOrder_fragment_text02).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
            detail.pause().stop().destroy();
        }
        // Idles the main looper every 20 ms for two seconds of real time, so a reply that comes
        // once the lock is free is handled here. An exception raised while handling it fails the
        // test.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        // Type 500 shows the server applied the request, so a real reply did reach the destroyed
        // screen.
        assertEquals("500", order(WORKING).getString("OrderTypeId"));
    }

    @Test
    public void proposesASettlementAndRevokesIt() throws Exception {
        MyOrderDetialActivity activity = open(WORKING);
        // Button 3 opens the proposal form, prefilled with the order number and its fee of 100.
        ConsultDetialActivity consult = tapAndStart(activity, R.id.mOrder_fragment_text03, ConsultDetialActivity.class);
        assertEquals("DD2017050690003", text(consult, R.id.mItem_consult_text01));
        assertEquals("100", text(consult, R.id.mItem_consult_text02));
        consult.findViewById(R.id.mSureButton).performClick();
        // An empty fee is refused on the form at once, with no wait.
        assertEquals("请输入支付代练费", text(consult, R.id.mErrorMsgTextView));
        ((EditText) consult.findViewById(R.id.mItem_consult_edit01)).setText("150");
        ((EditText) consult.findViewById(R.id.mItem_consult_edit02)).setText("5");
        consult.findViewById(R.id.mSureButton).performClick();
        // With the fee filled in, the missing reason is the next check made on the form.
        assertEquals("请输入协商原因", text(consult, R.id.mErrorMsgTextView));
        ((EditText) consult.findViewById(R.id.mItem_consult_edit03)).setText("有事无法继续");
        consult.findViewById(R.id.mSureButton).performClick();
        // The fee of 150 is above the order's fee of 100; this refusal comes from the server, so
        // the test waits for it.
        waitFor(() -> text(consult, R.id.mErrorMsgTextView).equals("支付代练费不能超过订单代练费"));
        ((EditText) consult.findViewById(R.id.mItem_consult_edit01)).setText("70");
        consult.findViewById(R.id.mSureButton).performClick();
        // A fee of 70 is accepted and the form closes itself.
        waitFor(consult::isFinishing);
        assertEquals("协商申请已提交，等待对方处理", ShadowToast.getTextOfLatestToast());

        back();
        // After the reload, the screen shows the order in consultation.
        assertEquals("协商中", text(activity, R.id.morder_detial_text01));
        CheckConsultActivity check = tapAndStart(activity, R.id.mOrder_fragment_text05, CheckConsultActivity.class);
        waitFor(() -> text(check, R.id.mItem_consult_text05).equals("70"));
        assertEquals("有事无法继续", text(check, R.id.mItem_consult_text07));
        // The proposer sees a revoke button on their own proposal and no agree or refuse panel.
        assertEquals(View.VISIBLE, check.findViewById(R.id.mItem_consult_button01).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.mCheck_consult_linear01).getVisibility());
        check.findViewById(R.id.mItem_consult_button01).performClick();
        waitFor(check::isFinishing);
        assertEquals("协商已撤销", ShadowToast.getTextOfLatestToast());
        back();
        assertEquals("代练中", text(activity, R.id.morder_detial_text01));
        // Revoking leaves the deposit frozen: still 80.
        assertEquals(80.0, money("10002", "Frozen"), 0);
    }

    @Test
    public void otherSideAppliesForServiceOnceAndAgrees() throws Exception {
        MyOrderDetialActivity activity = open(CONSULTING);
        CheckConsultActivity check = tapAndStart(activity, R.id.mOrder_fragment_text05, CheckConsultActivity.class);
        // This proposal comes from the other side: 60 of the fee and 10 of the deposit.
        waitFor(() -> text(check, R.id.mItem_consult_text05).equals("60"));
        assertEquals("10", text(check, R.id.mItem_consult_text06));
        // For the receiving side the revoke button is hidden and the answer panel is shown.
        assertEquals(View.GONE, check.findViewById(R.id.mItem_consult_button01).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.mCheck_consult_linear01).getVisibility());
        // Button02 applies for customer service.
        check.findViewById(R.id.mItem_consult_button02).performClick();
        waitFor(check::isFinishing);
        assertEquals("已申请客服介入，请等待客服处理", ShadowToast.getTextOfLatestToast());

        CheckConsultActivity again = tapAndStart(activity, R.id.mOrder_fragment_text05, CheckConsultActivity.class);
        TextView service = again.findViewById(R.id.mItem_consult_button02);
        // Reopening shows the service button waiting and disabled, so service can be applied for
        // only once.
        waitFor(() -> service.getText().toString().equals("等待客服结果"));
        assertFalse(service.isEnabled());
        // Agreeing still works while the service request waits.
        again.findViewById(R.id.mCheck_consult_button01).performClick();
        waitFor(again::isFinishing);
        assertEquals("已同意协商，订单已结算", ShadowToast.getTextOfLatestToast());
        back();
        assertEquals("协商完成", text(activity, R.id.morder_detial_text01));
        // A settled order keeps only button 4.
        assertEquals("4", buttons(activity));
        // The deposit of 50 is unfrozen; 10 of it goes to the publisher, with 60 of the reward of 120.
        assertEquals(30.0, money("10002", "Frozen"), 0);
        // Cash 20 grows by the 40 of the deposit left after the 10 and by the 60 of the reward,
        // giving 120.
        assertEquals(120.0, money("10002", "Cash"), 0);
        assertEquals(570.0, money("10003", "Cash"), 0);
    }

    @Test
    public void refusingPutsTheOrderBack() throws Exception {
        MyOrderDetialActivity activity = open(CONSULTING);
        CheckConsultActivity check = tapAndStart(activity, R.id.mOrder_fragment_text05, CheckConsultActivity.class);
        waitFor(() -> text(check, R.id.mItem_consult_text05).equals("60"));
        check.findViewById(R.id.mCheck_consult_button02).performClick();
        waitFor(check::isFinishing);
        assertEquals("已拒绝该协商", ShadowToast.getTextOfLatestToast());
        back();
        // Refusing returns the order to being worked and leaves the frozen 80 untouched.
        assertEquals("代练中", text(activity, R.id.morder_detial_text01));
        assertEquals(80.0, money("10002", "Frozen"), 0);
    }

    @Test
    public void revokeHistoryListsTheProposals() throws Exception {
        MyOrderDetialActivity activity = open(CONSULTING);
        RevokeHistoryActivity history = tapAndStart(activity, R.id.mOrder_fragment_text04, RevokeHistoryActivity.class);
        ViewGroup rows = history.findViewById(R.id.mRevoke_history_linear);
        // Two seeded proposals load asynchronously into the list.
        waitFor(() -> rows.getChildCount() == 2);
        // Rows come in the server's order: the taker's refused proposal first, then the
        // publisher's at 60.
        assertEquals("阿强", ((TextView) rows.getChildAt(0).findViewById(R.id.mItem_revoke_history_text02)).getText().toString());
        assertEquals("已拒绝", ((TextView) rows.getChildAt(0).findViewById(R.id.mItem_revoke_history_text05)).getText().toString());
        assertEquals("老王", ((TextView) rows.getChildAt(1).findViewById(R.id.mItem_revoke_history_text02)).getText().toString());
        assertEquals("60", ((TextView) rows.getChildAt(1).findViewById(R.id.mItem_revoke_history_text06)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.mImage_nodata).getVisibility());

        // The working order has no proposals, so its history shows the no-data text.
        RevokeHistoryActivity none = tapAndStart(open(WORKING), R.id.mOrder_fragment_text04, RevokeHistoryActivity.class);
        waitFor(() -> none.findViewById(R.id.mLobby_No_data_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void messagesAreListedSentAndPolled() throws Exception {
        MyOrderDetialActivity activity = open(WORKING);
        // The right title-bar image opens the order's messages.
        OrderMessageActivity messages = tapAndStart(activity, R.id.mRightImageView, OrderMessageActivity.class);
        ViewGroup rows = messages.findViewById(R.id.mOrder_message_linear_add);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("今晚十点后再上号", ((TextView) rows.getChildAt(0).findViewById(R.id.mItem_message_text02)).getText().toString());
        messages.findViewById(R.id.mMessage_button_send).performClick();
        // An empty message is refused on the screen before any request is made.
        assertEquals("请输入内容", text(messages, R.id.mErrorMsgTextView));
        EditText edit = messages.findViewById(R.id.mMessage_edit_text);
        edit.setText("已经到六十五级了");
        // The ten-second poll comes before the stand-in has answered the message.
        synchronized (server.store) {
            messages.findViewById(R.id.mMessage_button_send).performClick();
            // Ten seconds of looper time run the poll while the store's monitor is still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // Exactly three rows: the sent message is added once, even though the poll ran around it.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("阿强", ((TextView) rows.getChildAt(2).findViewById(R.id.mItem_message_text01)).getText().toString());
        // A sent message clears the input.
        assertEquals("", edit.getText().toString());

        // The other side writes; the ten-second poll appends only that message.
        JSONObject add = new JSONObject().put("method", "AddLeaveMessage").put("OrderId", WORKING).put("UserId", "10003")
                .put("Contents", "辛苦了").put("Guid", server.store.login("10003"));
        assertEquals("yes", server.answer(add.toString()).getString("state"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Four rows: the next poll appends only the new message and adds no copies of the earlier
        // three.
        waitFor(() -> rows.getChildCount() == 4);
        assertEquals("辛苦了", ((TextView) rows.getChildAt(3).findViewById(R.id.mItem_message_text02)).getText().toString());
    }

    @Test
    public void screenshotsOpenTheViewerAndHelpShowsItsPage() throws Exception {
        MyOrderDetialActivity activity = open(WORKING);
        // Linear02 switches to the screenshot tab, whose views exist only after the click.
        activity.findViewById(R.id.mMy_order_detial_linear02).performClick();
        waitFor(() -> activity.findViewById(R.id.mScreenshot_image02) != null);
        ImageView progress = activity.findViewById(R.id.mScreenshot_image02);
        // The progress shot loads asynchronously; the third image keeps no picture.
        waitFor(() -> progress.getDrawable() != null);
        assertNull(((ImageView) activity.findViewById(R.id.mScreenshot_image03)).getDrawable());
        // The screenshot tab's label takes this colour once the tab is selected.
        assertEquals(0xFF3198FD, ((TextView) activity.findViewById(R.id.mMy_order_detial_text02)).getCurrentTextColor());
        progress.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        String images = "http://www.api.example:8080/images/";
        // The viewer gets both full URLs joined by a comma; pic_url stays empty because the names
        // are already complete, and num 1 is the index of the tapped progress shot.
        assertEquals(images + "shot_start.png," + images + "shot_progress.png", viewer.getStringExtra("pic"));
        assertEquals("", viewer.getStringExtra("pic_url"));
        assertEquals(1, viewer.getIntExtra("num", -1));

        // Linear03 opens the help tab, which loads the bundled page.
        activity.findViewById(R.id.mMy_order_detial_linear03).performClick();
        waitFor(() -> activity.findViewById(R.id.mHelp_web) != null);
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) activity.findViewById(R.id.mHelp_web)).getLastLoadedUrl());
        // Reads the asset itself to check that the page covers settlement by consultation.
        try (InputStream page = activity.getAssets().open("help.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("协商结算"));
        }
    }

    @Test
    public void closedOrderHasNoScreenshotsOrMessages() throws Exception {
        MyOrderDetialActivity activity = open(DONE);
        // A finished order refuses messages: a prompt shows and no activity starts.
        activity.findViewById(R.id.mRightImageView).performClick();
        ViewGroup frame = activity.findViewById(R.id.mMy_order_detial_frame);
        ViewGroup screen = (ViewGroup) frame.getParent();
        // The prompt is the last child of the layout that holds the frame.
        assertEquals("消息暂不可用!", text(screen.getChildAt(screen.getChildCount() - 1), R.id.mErrorMsgTextView));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.mMy_order_detial_linear02).performClick();
        waitFor(() -> activity.findViewById(R.id.mScreenshot_image01) != null);
        // The screenshot tab puts its error in the frame's first child.
        assertEquals("截图暂不可用!", text(frame.getChildAt(0), R.id.mErrorMsgTextView));
        // A second of looper time passes, and still no shot loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(((ImageView) activity.findViewById(R.id.mScreenshot_image01)).getDrawable());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        // No login happens here, so the screen sends the user to LoginActivity.
        MyOrderDetialActivity activity = Robolectric.buildActivity(MyOrderDetialActivity.class,
                new Intent().putExtra("OrderId", WORKING)).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
