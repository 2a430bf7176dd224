/*
 * Drives the wallet screens end to end under Robolectric. Each test logs in, opens the tab host's
 * "my" tab and follows clicks through started intents into the wallet, its record lists, the
 * withdrawal form and the card screens, then checks what the views show and what shared
 * preferences and server.store hold afterwards. Navigation always goes the same way: a click
 * records a started intent, controller() asserts its target class and builds that activity from
 * the same intent, and waitFor polls until asynchronous replies land. Gestures such as wheel drags
 * and list pulls are sent as raw touch events, followed by idling the main looper so animations
 * and posted work can finish. Several tests edit server.store directly, before or during a
 * screen's lifetime, to shape what the next request returns.
 */
package com.pelnetro.postman.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.MainTabActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.activity.lobby.RechargeActivity;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The login, waitFor and server used throughout come from AppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    /** Clicks the view (if any) and opens the activity it started, which must be of that class. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // setup() has already taken the activity through create, start and resume, so the returned
        // activity is on screen and has sent its first requests.
        return controller(from, id, type).get();
    }

    /**
     * An id of 0 skips the click and takes an intent that was already started, for example by a
     * dialog button or by an activity that started another before finishing.
     * getNextStartedActivity removes the intent from the shadow's queue, so each started activity
     * can be opened only once.
     */
    private static <T extends Activity> ActivityController<T> controller(Activity from, int id, Class<T> type) {
        if (id != 0) {
            from.findViewById(id).performClick();
        }
        // If nothing was started, intent is null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent, so any extras the app put on it reach
        // the new screen just as they would on a device.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(View root, int id) {
        // The view must exist and be a TextView; an EditText also qualifies, since it extends
        // TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searching from the decor view finds views anywhere in the activity's window, not only in
        // the content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String prompt(Activity a) {
        // Screens show their validation and server messages in this view, so tests compare its
        // text against the expected message.
        return text(a, R.id.mErrorMsgTextView);
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The rows a record list shows, once it has loaded. */
    private static LinearLayout rows(Activity list, int count) {
        // The rows are children of this layout, one per record.
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.mFinance_detial_add_linear);
        // Waits for exactly count rows, so a list that has already grown past count never matches.
        waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    private static SharedPreferences prefs() {
        // Holds the logged-in user's values, such as balances, mobile number and Guid, which the
        // screens store after each reply.
        return Basic.getUserInfo(RuntimeEnvironment.getApplication());
    }

    /** The app's tab host, on its "my" tab. */
    static FragmentActivity myPage() {
        // Each call builds a new MainTabActivity, so callers get a host of their own and its own
        // queue of started intents.
        FragmentActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewGroup) host.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
        // The "my" fragment is added after the tab click, so its views exist only once this lookup
        // succeeds.
        waitFor(() -> host.findViewById(R.id.mMy_money_linear) != null);
        return host;
    }

    /** The logged-in user's wallet, reached from the "my" page. */
    private static MoneyManagerActivity wallet() {
        FragmentActivity host = myPage();
        // Waits until the balance is filled in, so the page has its account reply before the
        // wallet is opened.
        waitFor(() -> !text(host, R.id.mMy_money_text01).isEmpty());
        return open(host, R.id.mMy_money_linear, MoneyManagerActivity.class);
    }

    /** The record list's date-range popup, opened from its navigation bar. */
    private static View popup(Activity list) {
        list.findViewById(R.id.mRightImageView).performClick();
        // Robolectric remembers the latest popup shown in the application, which is the one this
        // click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Drags the wheel by that many rows (positive: later items) and lets it settle. */
    private static void drag(View wheel, int rows) {
        // The wheel is treated as showing seven rows, so one row is a seventh of its height. The
        // finger moves up to bring later items into view. For a 700 px wheel and rows = 2, dy =
        // -200.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -rows * wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN, then MOVE 50 ms later, then UP 10 ms after that: one quick drag at the measured
        // offset.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        // A second of looper time lets the fling and snap animations settle on a row before the
        // next wheel or the confirm button is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the popup field's date picker, turns its year, month and day wheels by those rows and confirms. */
    private static void pickDate(View pop, int field, int years, int months, int days) {
        pop.findViewById(field).performClick();
        // The field's click has just shown the picker, so the latest dialog is that picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Idling lays out the dialog, so the wheels have a height before drag() divides it.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's three wheels are children 0, 1 and 2, in year, month, day order.
        ViewGroup wheels = (ViewGroup) picker.findViewById(com.dorrolix.pickaddress.R.id.ly_dialog_picker);
        drag(wheels.getChildAt(0), years);
        drag(wheels.getChildAt(1), months);
        drag(wheels.getChildAt(2), days);
        picker.findViewById(com.dorrolix.pickaddress.R.id.btn_dialog_sure).performClick();
        // The confirm button must close the picker, or the chosen date was not accepted.
        assertFalse(picker.isShowing());
    }

    /** Pulls the list up at its bottom, which loads the next page. */
    private static void pullUp(Activity list) {
        // A scrollY far beyond the content is clamped by the scroll view to its bottom; the
        // negative step moves the finger up 400 px in all.
        pull(list, 100000, -40);
    }

    /** Pulls the list down at its top, which loads its first page again. */
    private static void pullDown(Activity list) {
        // Scrolling to 0 puts the list at its top, and the positive step drags the finger down 400
        // px.
        pull(list, 0, 40);
    }

    /**
     * Sends the gesture to the refresh layout that wraps the scroll view; the layout uses the
     * scroll position to tell a pull down at the top from a pull up at the bottom.
     */
    private static void pull(Activity list, int scrollY, int step) {
        list.findViewById(R.id.mRefreshScrollView).scrollTo(0, scrollY);
        View layout = list.findViewById(R.id.mRefreshRelativeLayout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Ten moves of step pixels each give a drag long enough to trigger a load.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400 + i * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400 + 10 * step, 0));
    }

    @Test
    public void myPageShowsTheUserStoresBalancesAndOpensWalletAndSettings() throws Exception {
        // login() must run first; without it the "my" page starts LoginActivity instead of showing
        // balances.
        login();
        FragmentActivity host = myPage();
        // Polls until the balance reply has arrived and been shown, as 300.00.
        waitFor(() -> text(host, R.id.mMy_money_text01).equals("300.00"));
        assertEquals("小明", text(host, R.id.mTextView_NickName));
        assertEquals("ID：10001", text(host, R.id.mTextView_UserID));
        SharedPreferences sp = prefs();
        // All five stored values are joined into one string, so a single failure message shows
        // them side by side.
        assertEquals("300.00/0.00/300.00/1/13800000001", sp.getString("Cash_Amount", "") + "/"
                + sp.getString("Freeze_UnCash_Amount", "") + "/" + sp.getString("YTotalPrice", "") + "/"
                + sp.getString("IsPayPwd", "") + "/" + sp.getString("Mobile", ""));
        // Both clicks go to the same host; each open() takes only the intent that its own click
        // started.
        open(host, R.id.mMy_money_linear, MoneyManagerActivity.class);
        open(host, R.id.mMy_preference_linear, PreferenceActivity.class);
    }

    @Test
    public void myPageLoggedOutOrExpiredOpensLogin() {
        // Without a login, the "my" page starts LoginActivity straight away.
        FragmentActivity host = myPage();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // commit() writes synchronously, so the second host sees a user id with a Guid the server
        // does not accept.
        prefs().edit().putString("UserId", "10001").putString("Guid", "expired").commit();
        FragmentActivity again = myPage();
        // Waits until the app itself clears its login state after the server rejects the session;
        // only after that is LoginActivity expected to be started.
        waitFor(() -> !Basic.IsLogin(again));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletShowsAmountsAndOpensEachRecordList() throws Exception {
        login();
        MoneyManagerActivity wallet = wallet();
        // The wallet's three figures are expected to be 300.00, 300.00 and 0.00, matching the
        // cash, total and frozen amounts stored on the "my" page.
        assertEquals("300.00", text(wallet, R.id.mMoney_manager_text01));
        assertEquals("300.00", text(wallet, R.id.mMoney_manager_text02));
        assertEquals("0.00", text(wallet, R.id.mMoney_manager_text03));
        // Each detail screen repeats the figure of the wallet row that opened it.
        assertEquals("300.00", text(open(wallet, R.id.mMoney_manager_linear01, FinanceDetialActivity.class), R.id.mFinance_detial_text));
        assertEquals("0.00", text(open(wallet, R.id.mMoney_manager_linear02, FreezeDetialActivity.class), R.id.mFinance_detial_text));
        open(wallet, R.id.mMoney_manager_linear03, RechangeActivity.class);
        open(wallet, R.id.mMoney_manager_linear04, WithdrawActivity.class);
        // This text opens RechargeActivity from the lobby package, a different class from
        // RechangeActivity opened two lines above.
        open(wallet, R.id.mMoney_manager_text04, RechargeActivity.class);
    }

    @Test
    public void financeRecordsPageByTypeAndDateRange() throws Exception {
        login();
        FinanceDetialActivity finance = open(wallet(), R.id.mMoney_manager_linear01, FinanceDetialActivity.class);
        // The first page holds ten rows, and the newest withdrawal is at the top.
        LinearLayout rows = rows(finance, 10);
        assertEquals("提现到中国工商银行", text(rows.getChildAt(0), R.id.mItem_text01));
        assertEquals("-50.00", text(rows.getChildAt(0), R.id.mItem_text03));
        pullUp(finance);
        // One pull up loads the next page, which adds a single row, 11 in all.
        rows(finance, 11);
        assertEquals("+50.00", text(rows.getChildAt(10), R.id.mItem_text03));

        // 提现 within the 30 days up to an end date picked on the wheels.
        View pop = popup(finance);
        // These two choices set the record type and the 30-day span, before the end date is
        // picked.
        pop.findViewById(R.id.mPop_money_manager_text08).performClick();
        pop.findViewById(R.id.mPop_money_manager_text03).performClick();
        Calendar now = Calendar.getInstance();
        // The wheel offsets are measured from today's date, where the picker opens, so the picker
        // always lands on the same fixed date. For example, if today is in month 8, the month
        // wheel is dragged 5 - 8 = -3 rows.
        pickDate(pop, R.id.mPop_money_manager_linear02, 2017 - now.get(Calendar.YEAR),
                5 - (now.get(Calendar.MONTH) + 1), 10 - now.get(Calendar.DAY_OF_MONTH));
        assertEquals("2017-05-10", text(pop, R.id.mPop_money_manager_text05));
        // The start field follows the picked end date, set one month earlier.
        assertEquals("2017-04-10", text(pop, R.id.mPop_money_manager_text04));
        // This applies the range and reloads the list from its first page, so only the two
        // matching records remain.
        pop.findViewById(R.id.mPop_money_manager_text11).performClick();
        rows(finance, 2);
        assertEquals("2017-05-06 09:00:00", text(rows.getChildAt(1), R.id.mItem_text02));

        // A start date picked by hand is the one sent.
        pop = popup(finance);
        // The start picker opens on the start date shown; one month forward and three days back
        // moves it into the range.
        pickDate(pop, R.id.mPop_money_manager_linear01, 0, 1, -3);
        assertEquals("2017-05-07", text(pop, R.id.mPop_money_manager_text04));
        pop.findViewById(R.id.mPop_money_manager_text11).performClick();
        // Moving the start date later cuts the result from two rows to one.
        rows(finance, 1);
        assertEquals("2017-05-08 09:00:00", text(rows.getChildAt(0), R.id.mItem_text02));

        // A day without records shows the empty state.
        pop = popup(finance);
        // The end date picked earlier is still kept when the popup is opened again.
        assertEquals("2017-05-10", text(pop, R.id.mPop_money_manager_text05));
        // Switches to today's range; this table has no records for today in this test.
        pop.findViewById(R.id.mPop_money_manager_text01).performClick();
        pop.findViewById(R.id.mPop_money_manager_text11).performClick();
        rows(finance, 0);
        assertEquals(View.VISIBLE, finance.findViewById(R.id.mFinanceDetial_image).getVisibility());
        assertEquals(View.VISIBLE, finance.findViewById(R.id.mLobby_No_data_text).getVisibility());
    }

    /** Waits until the screen's loading prompt has closed, two seconds after the reply. */
    private static void loaded(Activity a) {
        waitFor(() -> {
            // Each poll idles two seconds of looper time, so the prompt's delayed close can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return a.findViewById(R.id.mPromptMessageLoadingRelativeLayout).getVisibility() == View.GONE;
        });
    }

    @Test
    public void recordListsShowNoRowsWhenTheSessionHasEnded() throws Exception {
        login();
        MoneyManagerActivity wallet = wallet();
        // Clearing the server's sessions makes every later request from this login fail, while the
        // wallet is already on screen.
        server.store.sessions.clear();
        // All three lists are opened from the same wallet, in turn, after the session has ended.
        for (Activity list : new Activity[] {open(wallet, R.id.mMoney_manager_linear01, FinanceDetialActivity.class),
                open(wallet, R.id.mMoney_manager_linear03, RechangeActivity.class),
                open(wallet, R.id.mMoney_manager_linear04, WithdrawActivity.class)}) {
            loaded(list);
            // rows() waits for zero children, so the list must stay empty once its failed reply
            // has been handled.
            assertEquals(0, rows(list, 0).getChildCount());
        }
    }

    /** The texts a view shows, in order. */
    private static String texts(View view) {
        // Builds the text depth first: a TextView's text followed by "|", then the texts of its
        // children in order. A row holding TextViews "a" and "b" gives "a|b|".
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Pulls the list up until a pull adds no rows, and gives the different rows then shown. */
    private static Set<String> allRows(Activity list) {
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.mFinance_detial_add_linear);
        // shown starts at -1, so there is always at least one pull; the loop stops at the first
        // pull and load that leave the count unchanged.
        for (int shown = -1; shown != rows.getChildCount(); ) {
            shown = rows.getChildCount();
            pullUp(list);
            loaded(list);
        }
        // Rows whose texts match in full count once, so the size counts the different records
        // shown.
        Set<String> different = new HashSet<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            different.add(texts(rows.getChildAt(i)));
        }
        return different;
    }

    @Test
    public void recordListsLoadEachPageOnceAndANewRangeFromItsFirst() throws Exception {
        login();
        // Matches the date part of Create_Time, so the copies fall in the list's "today" range.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String table : new String[] {"recharges", "withdrawals", "frozen"}) {
            // Uses an existing record of user 10001 as a template.
            JSONObject row = server.store.find(table, "UserId", "10001");
            for (int i = 10; i < 30; i++) {
                // new JSONObject(row.toString()) makes a separate copy, so put changes only that
                // copy. Seconds 10 to 29 give 20 records with different times.
                server.store.table(table).add(new JSONObject(row.toString()).put("Create_Time", today + " 08:00:" + i));
            }
        }
        MoneyManagerActivity wallet = wallet();
        // ids, screens and total are parallel arrays: entry i opens screen i, and total[i] is the
        // number of different rows it should end up with.
        int[] ids = {R.id.mMoney_manager_linear01, R.id.mMoney_manager_linear02, R.id.mMoney_manager_linear03, R.id.mMoney_manager_linear04};
        List<Class<? extends Activity>> screens = Arrays.asList(FinanceDetialActivity.class, FreezeDetialActivity.class,
                RechangeActivity.class, WithdrawActivity.class);
        // The last three totals are the counts checked in frozenTopUpAndWithdrawalRecords plus the
        // 20 copies added above: 4 + 20, 9 + 20 and 2 + 20.
        int[] total = {51, 24, 29, 22};
        for (int i = 0; i < ids.length; i++) {
            Activity list = open(wallet, ids[i], screens.get(i));
            // The first page and the closing of its prompt must both finish before the pulls, so
            // that they start from a settled list.
            rows(list, 10);
            loaded(list);
            // While the stand-in is kept busy, page 2 is asked for, then a pull up and a pull down are dropped.
            synchronized (server.store) {
                pullUp(list);
                // The idle lets the first pull issue its request before the next gesture.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                pullUp(list);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                pullDown(list);
            }
            // After the lock is released, the pending page-2 reply is handled.
            loaded(list);
            // The pulls that were dropped must add no extra rows, so paging through to the end
            // yields exactly the expected number of different rows.
            assertEquals(total[i], allRows(list).size());

            // Today's range, after the last page, starts again from its first page.
            View pop = popup(list);
            // Picking today's range after the last page has loaded must reset paging.
            pop.findViewById(R.id.mPop_money_manager_text01).performClick();
            pop.findViewById(R.id.mPop_money_manager_text11).performClick();
            // Exactly ten rows shows that the list was reloaded from page 1 and not appended to.
            rows(list, 10);
        }
    }

    @Test
    public void frozenTopUpAndWithdrawalRecords() throws Exception {
        login();
        MoneyManagerActivity wallet = wallet();
        FreezeDetialActivity frozen = open(wallet, R.id.mMoney_manager_linear02, FreezeDetialActivity.class);
        // The second rows() call returns at once, since the list already has its four rows.
        assertEquals("提现到账 -50.00", text(rows(frozen, 4).getChildAt(0), R.id.mItem_text01) + " "
                + text(rows(frozen, 4).getChildAt(0), R.id.mItem_text03));
        View pop = popup(frozen);
        // Today's range has no frozen records in this test, so the empty image must appear.
        pop.findViewById(R.id.mPop_money_manager_text01).performClick();
        pop.findViewById(R.id.mPop_money_manager_text11).performClick();
        rows(frozen, 0);
        assertEquals(View.VISIBLE, frozen.findViewById(R.id.mFinanceDetial_image).getVisibility());

        // The top-up list has nine rows, and its first row shows the channel, amount and status.
        View topUp = rows(open(wallet, R.id.mMoney_manager_linear03, RechangeActivity.class), 9).getChildAt(0);
        assertEquals("支付宝 +60.00 成功", text(topUp, R.id.mItem_text01) + " " + text(topUp, R.id.mItem_text05)
                + " " + text(topUp, R.id.mItem_text04));
        View withdrawal = rows(open(wallet, R.id.mMoney_manager_linear04, WithdrawActivity.class), 2).getChildAt(0);
        assertEquals("6222020200112233445 -50.00", text(withdrawal, R.id.mItem_text01) + " " + text(withdrawal, R.id.mItem_text03));
    }

    /** Opens the card list from the withdrawal form and picks the card in that row. */
    private static void chooseCard(GetMoneyActivity form, int row) {
        // This row starts the card list for a result.
        form.findViewById(R.id.mGet_01).performClick();
        // The request's intent is kept so it can be handed back in receiveResult, which delivers
        // the reply to the form's onActivityResult.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        UserBankActivity cards = Robolectric.buildActivity(UserBankActivity.class, request).setup().get();
        LinearLayout list = (LinearLayout) cards.findViewById(R.id.Add_bank_linear01);
        waitFor(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        // Clicking a card row sets result code 200 on the card list.
        assertEquals(200, shadowOf(cards).getResultCode());
        // The card list's result intent carries the picked card back into the form.
        shadowOf(form).receiveResult(request, 200, shadowOf(cards).getResultIntent());
    }

    @Test
    public void withdrawAfterTheRealNameCheck() throws Exception {
        login();
        MoneyManagerActivity wallet = wallet();
        // This user has no real name on record, so the withdrawal button shows a dialog instead of
        // opening the form.
        wallet.findViewById(R.id.mMoney_manager_text05).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.mMoney_hint_text02).performClick();
        // The dialog's button started NameCarIdActivity, so no further click is needed and the id
        // is 0.
        NameCarIdActivity realName = open(wallet, 0, NameCarIdActivity.class);
        realName.findViewById(R.id.mName_card_id_button).performClick();
        // With both fields empty, the name check fails first.
        waitFor(() -> prompt(realName).equals("请输入真实姓名"));
        type(realName, R.id.mName_card_id_edit01, "王小明");
        // A ten-digit ID number fails the format check.
        type(realName, R.id.mName_card_id_edit02, "1101011990");
        realName.findViewById(R.id.mName_card_id_button).performClick();
        waitFor(() -> prompt(realName).equals("身份证号码格式不正确"));
        // An 18-character number that ends in X passes the check.
        type(realName, R.id.mName_card_id_edit02, "11010119900101123X");
        realName.findViewById(R.id.mName_card_id_button).performClick();
        // The screen finishes only after the server has saved the name, which the next line reads
        // back from the store.
        waitFor(realName::isFinishing);
        assertEquals("王小明", server.store.find("users", "UserId", "10001").getString("TrueName"));

        // The real-name screen started the withdrawal form before finishing, so that intent is
        // already waiting.
        GetMoneyActivity form = open(realName, 0, GetMoneyActivity.class);
        assertEquals("可提现金额：300.00元", text(form, R.id.mGet_02));
        form.findViewById(R.id.mGet_04).performClick();
        // Checks run in order: the card first, then the amount.
        assertEquals("请选择提现账户", prompt(form));
        chooseCard(form, 0);
        assertEquals("中国工商银行(6222020200112233445)", text(form, R.id.mGet_01));
        form.findViewById(R.id.mGet_04).performClick();
        assertEquals("请输入提现金额", prompt(form));
        type(form, R.id.mGet_03, "300.01");
        form.findViewById(R.id.mGet_04).performClick();
        // 300.01 is one cent above the 300.00 that can be withdrawn.
        assertEquals("提现金额不能大于可提现金额", prompt(form));
        type(form, R.id.mGet_03, "100");
        form.findViewById(R.id.mGet_04).performClick();
        waitFor(form::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        // The 100 withdrawn is moved from cash into frozen: 300.00 becomes 200.00 cash and 100.00
        // frozen.
        assertEquals("200.00/100.00", prefs().getString("Cash_Amount", "") + "/" + prefs().getString("Freeze_UnCash_Amount", ""));
        assertEquals(100.0, server.store.find("users", "UserId", "10001").getDouble("Frozen"), 0);
        // The withdrawal list grows from two rows to three, and the new record is at the top.
        View withdrawal = rows(open(wallet, R.id.mMoney_manager_linear04, WithdrawActivity.class), 3).getChildAt(0);
        assertEquals("-100.00", text(withdrawal, R.id.mItem_text03));
        // The frozen list grows from four rows to five, topped by the freeze of the 100.
        View frozen = rows(open(wallet, R.id.mMoney_manager_linear02, FreezeDetialActivity.class), 5).getChildAt(0);
        assertEquals("提现冻结 +100.00", text(frozen, R.id.mItem_text01) + " " + text(frozen, R.id.mItem_text03));
    }

    @Test
    public void realNameReplyAfterTheWalletClosedShowsNothing() throws Exception {
        login();
        FragmentActivity host = myPage();
        waitFor(() -> !text(host, R.id.mMy_money_text01).isEmpty());
        // The controller is kept so the wallet can be destroyed while its request is still
        // pending.
        ActivityController<MoneyManagerActivity> wallet = controller(host, R.id.mMy_money_linear, MoneyManagerActivity.class);
        wallet.get().findViewById(R.id.mMoney_manager_text05).performClick();
        // The wallet is destroyed before the real-name reply can arrive.
        wallet.pause().stop().destroy();
        // Waits two seconds of wall-clock time, during which waitFor keeps polling, so the late
        // reply has time to be handled.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        // A reply that arrives after the wallet is destroyed must not show the dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A verified user's withdrawal form, opened from the wallet after the real-name check. */
    private static GetMoneyActivity withdrawal(MoneyManagerActivity wallet) {
        wallet.findViewById(R.id.mMoney_manager_text05).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so open() can still take it.
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        return open(wallet, 0, GetMoneyActivity.class);
    }

    @Test
    public void verifiedUserGoesStraightToWithdrawalAndSeesTheServersRefusal() throws Exception {
        // Logs in as the second account, which has already passed the real-name check.
        login("13800000002", "123456");
        GetMoneyActivity form = withdrawal(wallet());
        chooseCard(form, 0);
        // The cards are removed after one has been chosen, so the server refuses the card the form
        // sends.
        server.store.table("usercards").clear();
        type(form, R.id.mGet_03, "10");
        form.findViewById(R.id.mGet_04).performClick();
        waitFor(() -> prompt(form).equals("提现账户不存在，请重新选择"));
        // After the refusal, the user's cash is still 20, unchanged.
        assertEquals(20.0, server.store.find("users", "UserId", "10002").getDouble("Cash"), 0);
    }

    /** Holds a finger on the view for a second, lifts it and lets the screen handle it. */
    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding the finger down for a second of looper time runs past the long-press timeout
        // before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The UP event uses the current uptime, so it arrives one second after DOWN.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bankCardsAddListAndUnbind() throws Exception {
        login("13800000002", "123456");
        GetMoneyActivity form = withdrawal(wallet());
        form.findViewById(R.id.mGet_01).performClick();
        // The controller is kept so pause() and resume() can later make the screen load its list
        // again.
        ActivityController<UserBankActivity> controller = Robolectric.buildActivity(UserBankActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup();
        UserBankActivity cards = controller.get();
        LinearLayout list = (LinearLayout) cards.findViewById(R.id.Add_bank_linear01);
        waitFor(() -> list.getChildCount() == 1);
        // The card number is shown masked.
        assertEquals("中国建设银行(621***2222)", text(list.getChildAt(0), R.id.mItem_bank));

        AddZHActivity add = open(cards, R.id.Add_bank_linear02, AddZHActivity.class);
        add.findViewById(R.id.mRightTextView).performClick();
        // With nothing filled in, the first check asks for a bank.
        assertEquals("请选择开户银行", prompt(add));
        add.findViewById(R.id.madd_zh_text01).performClick();
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        // The bank picker is built from the intent the add form started for a result.
        BankActivity banks = Robolectric.buildActivity(BankActivity.class, request).setup().get();
        LinearLayout bankList = (LinearLayout) banks.findViewById(R.id.add_bank);
        waitFor(() -> bankList.getChildCount() == 4);
        bankList.getChildAt(3).performClick();
        // Picking a bank sets result code 2; it is handed to the add form along with the original
        // request intent.
        assertEquals(2, shadowOf(banks).getResultCode());
        shadowOf(add).receiveResult(request, 2, shadowOf(banks).getResultIntent());
        assertEquals("招商银行", text(add, R.id.madd_zh_text01));
        add.findViewById(R.id.mRightTextView).performClick();
        assertEquals("请输入银行卡号", prompt(add));
        // A short number containing a space is rejected once the check finishes, which is why the
        // prompt is awaited rather than read at once.
        type(add, R.id.mAdd_zh_edit02, "6225 88");
        add.findViewById(R.id.mRightTextView).performClick();
        waitFor(() -> prompt(add).equals("银行卡号格式不正确"));
        type(add, R.id.mAdd_zh_edit02, "6225880112345678");
        add.findViewById(R.id.mRightTextView).performClick();
        waitFor(add::isFinishing);

        // A third card, bound through the app's own call as the form above does.
        DataBase.SaveUserBank("10002", "3", "中国农业银行", "6228480012345678901", prefs().getString("Guid", ""), "YOUR_APP_KEY");
        // Pausing and resuming the card list makes it load its cards again, so all three cards are
        // shown.
        controller.pause().resume();
        waitFor(() -> list.getChildCount() == 3);
        // The card added through the form is in the second row. For this 16-digit number only the
        // first 3 and last 4 digits are shown.
        assertEquals("招商银行(622***5678)", text(list.getChildAt(1), R.id.mItem_bank));

        // Unbinding the first row twice, by a long press, leaves the third card, on screen and in the backend.
        for (int left = 2; left >= 1; left--) {
            longPress(list.getChildAt(0));
            // A long press must not pick the card: a plain click on a row sets a result, as
            // chooseCard shows, and the screen must stay open.
            assertFalse(cards.isFinishing());
            ShadowDialog.getLatestDialog().findViewById(R.id.mMoney_hint_text02).performClick();
            // The loop variable changes each pass, so it is copied to an effectively final local
            // for the lambda.
            int rows = left;
            waitFor(() -> list.getChildCount() == rows);
            assertEquals("解绑成功", prompt(cards));
        }
        // The card saved directly is the one left. Its 19-digit number keeps its first 4 and last
        // 4 digits.
        assertEquals("中国农业银行(6228***8901)", text(list.getChildAt(0), R.id.mItem_bank));
        // Reads back the user's cards from the store, to show that unbinding also removed them on
        // the server.
        List<JSONObject> kept = server.store.table("usercards").stream()
                .filter(c -> c.optString("UserId").equals("10002")).collect(Collectors.toList());
        assertEquals(1, kept.size());
        assertEquals("6228480012345678901", kept.get(0).optString("BankCardNo"));
    }
}
