/*
 * Exercises the settings screen and what it opens: log out, login and pay password changes, pay
 * password recovery by texted code, and binding or changing the phone. openSettings logs in and
 * builds settings before each test. open clicks a view and builds the activity that click started;
 * submit fills fields and clicks; code requests a code and reads it from server.store.codes. user
 * reads the record with UserId 10001. Tests check both on-screen prompts and toasts and that
 * record, so refusals must leave Pwd "123456", PayPwd "654321" and Phone unchanged.
 */
package com.pelnetro.postman.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.activity.LoginActivity;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {
    /**
     * Built fresh before each test. Tests that wait for it to finish rely on a child screen
     * finishing it.
     */
    private PreferenceActivity settings;

    @Before
    public void openSettings() throws Exception {
        login();
        settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
    }

    /** Clicks the view and opens the activity it started, which must be of that class. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // An id of 0 skips the click for screens that a previous submit already started. open then
        // only catches that intent.
        if (id != 0) {
            from.findViewById(id).performClick();
        }
        // getNextStartedActivity removes what it returns, so each open call consumes one start. If
        // nothing was started it returns null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the fields in order, then clicks the view. */
    private static void submit(Activity a, int button, int[] fields, String... values) {
        // Values are matched to fields by index, so each call must pass at least as many values as
        // field ids.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(button).performClick();
    }

    private static String prompt(Activity a) {
        return ((TextView) a.findViewById(R.id.mErrorMsgTextView)).getText().toString();
    }

    private String user(String field) {
        // optString gives "" for a missing field instead of throwing.
        return server.store.find("users", "UserId", "10001").optString(field);
    }

    /** Asks for a code and returns the one the stand-in sent to the phone. */
    private String code(Activity a, String phone, String type) {
        // Resetting first means the wait below can only succeed on this request's toast, not one
        // left from an earlier request.
        ShadowToast.reset();
        a.findViewById(R.id.mItem_text01).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Codes are keyed as phone + "/" + type. These tests use "4" for pay password recovery and
        // "3" for binding.
        return server.store.codes.get(phone + "/" + type);
    }

    /** Submits on a new screen, closes it and lets it be collected, then delivers its reply. */
    private static void closeBeforeTheReply(Class<? extends Activity> type, int button, int[] fields, String... values) throws Exception {
        // A screen built without an intent, unlike the ones open builds.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
        submit(screen.get(), button, fields, values);
        // Only a weak reference is kept, so destroying the screen can let it be collected.
        WeakReference<Activity> gone = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        // Drops the last strong reference the test holds.
        screen = null;
        // Runs gc up to 250 times, 20 ms apart (about 5 seconds), until the reference clears. The
        // assertion fails if anything else, such as a pending reply callback, still holds the
        // activity.
        for (int i = 0; i < 250 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(gone.get());
        // Delivers the reply only now, after the screen is gone. It must then find no screen to
        // update and must not crash.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Field order is what submit fills: old, new and confirm for both password forms, then phone
     * and code for binding.
     */
    private static final int[] LOGIN_PWD = {R.id.mLogin_Password_edit_01, R.id.mLogin_Password_edit_02, R.id.mLogin_Password_edit_03};
    private static final int[] PAY_PWD = {R.id.mPay_Password_edit_01, R.id.mPay_Password_edit_02, R.id.mPay_Password_edit_03};
    private static final int[] BIND = {R.id.mBind_phone_num_edit01, R.id.mBind_phone_num_edit02};

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        settings.findViewById(R.id.mPreference_linear05).performClick();
        // IsLogin is already false right after the click, so logging out clears the session at
        // once.
        assertFalse(Basic.IsLogin(settings));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changesTheLoginPassword() throws Exception {
        LoginPsaawordActivity screen = open(settings, R.id.mPreference_linear02, LoginPsaawordActivity.class);
        submit(screen, R.id.mSureButton, LOGIN_PWD, "bad", "abcdef", "abcdef");
        // The wrong old password is refused by the server and the screen stays open, so the second
        // submit reuses it.
        waitFor(() -> prompt(screen).equals("原始密码错误"));
        submit(screen, R.id.mSureButton, LOGIN_PWD, "123456", "abcdef", "abcdef");
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Login's JSON "state" is "no" for the old password and "yes" for the new one. This checks
        // the stored password directly rather than through the UI.
        assertEquals("no", new JSONObject(DataBase.Login("13800000001", "123456", "")).getString("state"));
        assertEquals("yes", new JSONObject(DataBase.Login("13800000001", "abcdef", "")).getString("state"));
    }

    @Test
    public void changesThePayPasswordAndOnlyTheNewOneCounts() throws Exception {
        PayPasswordActivity screen = open(settings, R.id.mPreference_linear03, PayPasswordActivity.class);
        submit(screen, R.id.mSureButton, PAY_PWD, "654321", "111111", "111111");
        waitFor(screen::isFinishing);
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("111111", user("PayPwd"));
        PayPasswordActivity again = open(settings, R.id.mPreference_linear03, PayPasswordActivity.class);
        // A second screen tries the old pay password, which must now fail and keep the screen
        // open.
        submit(again, R.id.mSureButton, PAY_PWD, "654321", "222222", "222222");
        waitFor(() -> prompt(again).equals("原始支付密码错误"));
        assertFalse(again.isFinishing());
        assertEquals("111111", user("PayPwd"));
        String userId = Basic.getUserInfo(settings).getString("UserId", "");
        String guid = Basic.getUserInfo(settings).getString("Guid", "");
        // Taking an order is refused with the old pay password and accepted with the new one, so
        // taking checks the stored PayPwd.
        assertEquals("no", new JSONObject(DataBase.AddOrders("2001", userId, "654321", "", guid, "K")).getString("state"));
        assertEquals("yes", new JSONObject(DataBase.AddOrders("2001", userId, "111111", "", guid, "K")).getString("state"));
    }

    @Test
    public void aReplyToAClosedAndCollectedScreenIsDropped() throws Exception {
        closeBeforeTheReply(LoginPsaawordActivity.class, R.id.mSureButton, LOGIN_PWD, "123456", "abcdef", "abcdef");
        closeBeforeTheReply(PayPasswordActivity.class, R.id.mSureButton, PAY_PWD, "654321", "111111", "111111");
        // Each form is sent and then its screen is collected before the reply arrives.
        closeBeforeTheReply(NameCarIdActivity.class, R.id.mName_card_id_button,
                new int[] {R.id.mName_card_id_edit01, R.id.mName_card_id_edit02}, "张三", "110101199001011234");
        // Pwd is "abcdef", so the login password request reached the store even though its reply
        // had no screen.
        assertEquals("abcdef", user("Pwd"));
    }

    @Test
    public void passwordFormsRefuseBadInputBeforeSending() {
        // Each case is old, new and confirm plus the expected prompt, in the order the forms check
        // them. For example "12345" has five characters and fails the six-character minimum before
        // confirm is looked at.
        String[][] cases = {{"", "", "", "请输入原始密码"}, {"x", "", "", "请输入新的密码"},
                {"x", "12345", "", "为了保障您的账户安全，请设置不低于6位字符的密码"},
                {"x", "123456", "", "请输入确认密码"}, {"x", "123456", "123457", "两次输入的密码不一致"}};
        Activity login = open(settings, R.id.mPreference_linear02, LoginPsaawordActivity.class);
        Activity pay = open(settings, R.id.mPreference_linear03, PayPasswordActivity.class);
        Activity alter = Robolectric.buildActivity(AlterpayforgetPassword.class).setup().get();
        for (String[] c : cases) {
            submit(login, R.id.mSureButton, LOGIN_PWD, c[0], c[1], c[2]);
            assertEquals(c[3], prompt(login));
            submit(pay, R.id.mSureButton, PAY_PWD, c[0], c[1], c[2]);
            assertEquals(c[3], prompt(pay));
            // The recovery form has no old-password field, so it gets only new and confirm. The
            // empty-old case, whose prompt is about the old password, is skipped for it.
            if (!c[0].isEmpty()) {
                submit(alter, R.id.mSureButton, new int[] {R.id.mPay_Password_edit_01, R.id.mPay_Password_edit_02}, c[1], c[2]);
                assertEquals(c[3], prompt(alter));
            }
        }
        // Both stored passwords are unchanged, so none of these inputs was sent.
        assertEquals("123456", user("Pwd"));
        assertEquals("654321", user("PayPwd"));
    }

    @Test
    public void recoversThePayPasswordThroughTheCode() {
        PayPasswordActivity pay = open(settings, R.id.mPreference_linear03, PayPasswordActivity.class);
        ForgetPayPasswordActivity forget = open(pay, R.id.mPay_password_text01, ForgetPayPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.mPay_Password_edit_01)).setText("13800000001");
        String code = code(forget, "13800000001", "4");
        // The server checks the code when the new pay password is sent.
        submit(forget, R.id.mSureButton, new int[] {R.id.mPay_Password_edit_02}, "x" + code);
        AlterpayforgetPassword wrong = open(forget, 0, AlterpayforgetPassword.class);
        submit(wrong, R.id.mSureButton, new int[] {R.id.mPay_Password_edit_01, R.id.mPay_Password_edit_02}, "333333", "333333");
        // The code is refused only when the new pay password is submitted.
        waitFor(() -> prompt(wrong).equals("验证码错误"));
        submit(forget, R.id.mSureButton, new int[] {R.id.mPay_Password_edit_02}, code);
        AlterpayforgetPassword alter = open(forget, 0, AlterpayforgetPassword.class);
        // The phone reaches the recovery form as the "UserName" extra.
        assertEquals("13800000001", alter.getIntent().getStringExtra("UserName"));
        submit(alter, R.id.mSureButton, new int[] {R.id.mPay_Password_edit_01, R.id.mPay_Password_edit_02}, "333333", "333333");
        // Success finishes the whole chain of screens back to settings.
        waitFor(() -> alter.isFinishing() && forget.isFinishing() && pay.isFinishing() && settings.isFinishing());
        assertEquals("333333", user("PayPwd"));
        // Recovery also sets the FindPsw flag in the user preferences.
        assertTrue(Basic.getUserInfo(settings).getBoolean("FindPsw", false));
    }

    @Test
    public void payPasswordRecoveryRefusals() {
        ForgetPayPasswordActivity forget = Robolectric.buildActivity(ForgetPayPasswordActivity.class).setup().get();
        EditText phone = forget.findViewById(R.id.mPay_Password_edit_01);
        // Seven digits fail the local phone check before any request.
        phone.setText("1380000");
        forget.findViewById(R.id.mItem_text01).performClick();
        assertEquals("请输入正确的手机号码", prompt(forget));
        phone.setText("13900000000");
        forget.findViewById(R.id.mItem_text01).performClick();
        // A well-formed but unregistered number gets the not-registered toast from the server.
        waitFor(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
        // Another user's phone gets a code, but the server refuses it for this user.
        phone.setText("13800000002");
        String code = code(forget, "13800000002", "4");
        submit(forget, R.id.mSureButton, new int[] {R.id.mPay_Password_edit_02}, code);
        AlterpayforgetPassword alter = open(forget, 0, AlterpayforgetPassword.class);
        submit(alter, R.id.mSureButton, new int[] {R.id.mPay_Password_edit_01, R.id.mPay_Password_edit_02}, "333333", "333333");
        waitFor(() -> prompt(alter).equals("该手机号码不是您绑定的手机号码"));
        assertFalse(forget.isFinishing());
        // The refusal leaves the pay password unchanged and the recovery screen open.
        assertEquals("654321", user("PayPwd"));
    }

    @Test
    public void bindsANewPhone() {
        BindPhoneNum bind = open(settings, R.id.mPreference_linear01, BindPhoneNum.class);
        ((EditText) bind.findViewById(R.id.mBind_phone_num_edit01)).setText("13900000009");
        submit(bind, R.id.mSureButton, BIND, "13900000009", code(bind, "13900000009", "3"));
        waitFor(() -> bind.isFinishing() && settings.isFinishing());
        assertEquals("13900000009", user("Phone"));
        // Binding also updates the Mobile value in the user preferences.
        assertEquals("13900000009", Basic.getUserInfo(settings).getString("Mobile", ""));
    }

    @Test
    public void bindingRefusesBadNumbersWrongCodesAndTakenNumbers() {
        BindPhoneNum bind = open(settings, R.id.mPreference_linear01, BindPhoneNum.class);
        submit(bind, R.id.mSureButton, BIND, "", "");
        assertEquals("请输入手机号", prompt(bind));
        // This clicks the code button, not the submit button, so a bad number is caught before a
        // code is requested.
        submit(bind, R.id.mItem_text01, BIND, "1390000", "");
        assertEquals("请输入正确的手机号", prompt(bind));
        submit(bind, R.id.mSureButton, BIND, "13800000002", "");
        assertEquals("请输入验证码", prompt(bind));
        String code = code(bind, "13800000002", "3");
        submit(bind, R.id.mSureButton, BIND, "13800000002", "x" + code);
        waitFor(() -> prompt(bind).equals("验证码错误"));
        // The code holds only for the phone it was sent to.
        submit(bind, R.id.mSureButton, BIND, "13900000008", "");
        // A correct code sent for a different phone is refused as a wrong code.
        submit(bind, R.id.mSureButton, BIND, "13900000008", code);
        waitFor(() -> prompt(bind).equals("验证码错误"));
        submit(bind, R.id.mSureButton, BIND, "13800000002", code);
        // With the right code, a phone bound to another account is refused and the user's phone
        // stays the same.
        waitFor(() -> prompt(bind).equals("该手机号码已被其他账户绑定"));
        assertEquals("13800000001", user("Phone"));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void changesThePhoneAfterCheckingTheOldOne() {
        // The "my" page stores the bound phone; its settings then send 绑定手机号 to ChangePhoneActivity.
        Activity host = WalletTest.myPage();
        // Waits until the "my" page has stored the phone, which sends the settings row to
        // ChangePhoneActivity instead of BindPhoneNum.
        waitFor(() -> !Basic.getUserInfo(host).getString("Mobile", "").isEmpty());
        Activity fromMyPage = open(host, R.id.mMy_preference_linear, PreferenceActivity.class);
        ChangePhoneActivity change = open(fromMyPage, R.id.mPreference_linear01, ChangePhoneActivity.class);
        assertEquals("13800000001", ((TextView) change.findViewById(R.id.mChange_phone_text)).getText().toString());
        int[] codeField = {R.id.mPay_Password_edit_02};
        submit(change, R.id.mSureButton, codeField, "");
        assertEquals("请输入验证码", prompt(change));
        String code = code(change, "13800000001", "3");
        // The server checks the old phone's code with the new phone's when binding.
        submit(change, R.id.mSureButton, codeField, "x" + code);
        // The change screen starts BindPhoneNum even with a wrong old-phone code; that code fails
        // only at binding.
        BindPhoneNum wrong = open(change, 0, BindPhoneNum.class);
        ((EditText) wrong.findViewById(R.id.mBind_phone_num_edit01)).setText("13900000009");
        submit(wrong, R.id.mSureButton, BIND, "13900000009", code(wrong, "13900000009", "3"));
        waitFor(() -> prompt(wrong).equals("原手机号码验证码错误"));
        assertEquals("13800000001", user("Phone"));
        submit(change, R.id.mSureButton, codeField, code);
        BindPhoneNum bind = open(change, 0, BindPhoneNum.class);
        ((EditText) bind.findViewById(R.id.mBind_phone_num_edit01)).setText("13900000009");
        submit(bind, R.id.mSureButton, BIND, "13900000009", code(bind, "13900000009", "3"));
        // Binding from the change flow finishes both the bind and change screens and stores the
        // new phone.
        waitFor(() -> bind.isFinishing() && change.isFinishing());
        assertEquals("13900000009", user("Phone"));
    }
}
