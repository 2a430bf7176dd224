/*
 * Robolectric tests of the account screens reached from LoginActivity. Each test opens a screen
 * with the intent a click on the login page starts, types into its fields, clicks, and checks the
 * inline prompt, the latest toast and whether the screen finished. Results are confirmed outside
 * the UI: DataBase.Login shows which passwords work, and server.store.codes supplies the
 * verification codes, since GetCode's answer does not carry them. The last test captures standard
 * output while StartApp runs.
 */
package com.pelnetro.postman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.stub.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Registration and login password recovery, from LoginActivity, and the start command. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTest {

    /**
     * Sets the text directly rather than through key events; the cast fails if the id names a view
     * that is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the on-screen error line, where the field checks write, as opposed to server errors,
     * which these tests read from toasts.
     */
    private static String prompt(Activity activity) {
        return ((TextView) activity.findViewById(R.id.mErrorMsgTextView)).getText().toString();
    }

    private static boolean loginWorks(String phone, String password) throws Exception {
        // True only when the JSON answer's state is exactly "yes"; a missing state key makes
        // getString throw and fails the test.
        return new JSONObject(DataBase.Login(phone, password, "YOUR_APP_KEY")).getString("state").equals("yes");
    }

    /** Opens the screen that LoginActivity starts on a click of the view. */
    private static <T extends Activity> T openFromLogin(Class<T> screen, boolean rightText) {
        // A fresh, fully set-up login screen for each call, so earlier clicks leave no recorded
        // intents behind.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // true follows mRightTextView to registration; false follows mForget_PassWord to password
        // recovery.
        if (rightText) {
            login.findViewById(R.id.mRightTextView).performClick();
        } else {
            login.findViewById(R.id.mForget_PassWord).performClick();
        }
        // getNextStartedActivity also removes the recorded intent, so it is read only once; a
        // click that started another screen fails the class-name check.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the target with the very intent LoginActivity sent, so any extras it set reach
        // the new screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private void fillRegistration(RegisterActivity register, String code) {
        // Fills every field except the phone with matching pairs, so a test can break one field at
        // a time; the code comes from the caller because only the server knows the right one.
        type(register, R.id.mCodeEditText, code);
        type(register, R.id.mUser_Password, "pass01");
        type(register, R.id.mUser_Password_again, "pass01");
        type(register, R.id.mUser_Nickname, "新人");
        type(register, R.id.mUser_Pay_Password, "111222");
        type(register, R.id.mUser_Pay_Password_again, "111222");
    }

    @Test
    public void registersANewAccountThatCanLogIn() throws Exception {
        RegisterActivity register = openFromLogin(RegisterActivity.class, true);
        type(register, R.id.mUser_Name, "13900000009");
        // The code request runs in the background; waiting for its toast ensures the server has
        // stored the code before it is read below.
        register.findViewById(R.id.mCodeButton).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code the server stored for this phone under the /1 suffix, the kind used by
        // registration.
        fillRegistration(register, server.store.codes.get("13900000009/1"));
        register.findViewById(R.id.mRegister_Button).performClick();
        // The screen finishes from the server's answer, so the main looper is run until it does.
        waitFor(register::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The account exists on the server with the password typed on the screen.
        assertTrue(loginWorks("13900000009", "pass01"));
    }

    @Test
    public void registrationChecksItsFieldsAndTheCode() throws Exception {
        RegisterActivity register = openFromLogin(RegisterActivity.class, true);
        type(register, R.id.mUser_Name, "13900000009");
        // A fixed code the server did not store, so it passes the screen's own checks and can be
        // rejected only by the server.
        fillRegistration(register, "000000");
        type(register, R.id.mUser_Password_again, "other1");
        register.findViewById(R.id.mRegister_Button).performClick();
        // The password pair is compared on the screen before any request, so the prompt can be
        // read at once, with no waiting.
        assertEquals("两次密码输入不一致", prompt(register));
        type(register, R.id.mUser_Password_again, "pass01");
        type(register, R.id.mUser_Nickname, "");
        register.findViewById(R.id.mRegister_Button).performClick();
        // The nickname is checked after the passwords match.
        assertEquals("请输入昵称", prompt(register));
        type(register, R.id.mUser_Nickname, "新人");
        register.findViewById(R.id.mRegister_Button).performClick();
        // Only now does a request go out; its error comes back as a toast, not in the prompt line.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code leaves the screen open and creates no account.
        assertFalse(register.isFinishing());
        assertFalse(loginWorks("13900000009", "pass01"));
    }

    @Test
    public void recoversTheLoginPassword() throws Exception {
        FindPasswordActivity find = openFromLogin(FindPasswordActivity.class, false);
        type(find, R.id.mUserNameEditText, "13800000001");
        find.findViewById(R.id.mCodeButton).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The server checks the code when the new password is sent.
        type(find, R.id.mCodeEditText, "x");
        // With a wrong code, Next still opens the reset screen, because the code is not checked at
        // this step.
        find.findViewById(R.id.mNextButton).performClick();
        Intent first = shadowOf(find).getNextStartedActivity();
        assertNotNull(first);
        ResetPasswordActivity wrong = Robolectric.buildActivity(ResetPasswordActivity.class, first).setup().get();
        type(wrong, R.id.mPassWordEditText, "newpw1");
        type(wrong, R.id.mPassWordEditText_again, "newpw1");
        // The reset screen opened with the wrong code gets the server's rejection as a toast and
        // stays open.
        wrong.findViewById(R.id.mFind_Button).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        // The real recovery code, stored under the /2 suffix, replaces the wrong one; Next then
        // starts a second reset screen.
        type(find, R.id.mCodeEditText, server.store.codes.get("13800000001/2"));
        find.findViewById(R.id.mNextButton).performClick();
        Intent next = shadowOf(find).getNextStartedActivity();
        assertNotNull(next);

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        type(reset, R.id.mPassWordEditText, "newpw1");
        type(reset, R.id.mPassWordEditText_again, "newpw2");
        reset.findViewById(R.id.mFind_Button).performClick();
        // The mismatch is prompted on the screen before any request.
        assertEquals("两次密码输入不一致", prompt(reset));
        type(reset, R.id.mPassWordEditText_again, "newpw1");
        reset.findViewById(R.id.mFind_Button).performClick();
        // A successful reset finishes both the reset screen and the recovery screen behind it.
        waitFor(() -> reset.isFinishing() && find.isFinishing());
        assertTrue(loginWorks("13800000001", "newpw1"));
        // The old password stops working, so the password was replaced.
        assertFalse(loginWorks("13800000001", "123456"));
    }

    @Test
    public void theCodeIsSentToThePhoneOnlyNotInTheAnswer() throws Exception {
        // Asks for a recovery code (kind "2") directly, then checks that the answer reports
        // success without a code field.
        JSONObject answer = new JSONObject(DataBase.GetCode("13800000001", "2", "YOUR_APP_KEY"));
        assertEquals("yes", answer.getString("state"));
        assertFalse(answer.has("code"));
    }

    @Test
    public void startCommandShowsTheLauncherScreen() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Standard output goes to a UTF-8 buffer while StartApp runs, and the finally block
        // restores it even when start throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            new StartApp().start();
        } finally {
            System.setOut(console);
        }
        String shown = out.toString("UTF-8");
        // The captured text is the failure message, so a failing run prints what was shown; it
        // must name MainTabActivity's screen and contain 铂金一到钻石五.
        assertTrue(shown, shown.contains("screen MainTabActivity:") && shown.contains("铂金一到钻石五"));
    }
}
