/*
 * Robolectric tests of LoginActivity. Each test builds the screen, types a name and password,
 * clicks login, then checks one outcome: what the app stored in the user-info preferences, the
 * toast or inline prompt it showed, or whether the session token reached standard output or the
 * Android log. Server answers come back on the main looper, so the tests wait for them.
 */
package com.pelnetro.postman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private LoginActivity loginWith(String name, String password) {
        // A fresh, fully set-up screen for each call; the method returns right after the click,
        // while the request may still be running.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mUser_Name)).setText(name);
        ((EditText) activity.findViewById(R.id.mUser_Password)).setText(password);
        activity.findViewById(R.id.mLogin_Button).performClick();
        return activity;
    }

    @Test
    public void logsInAndStoresTheSession() {
        LoginActivity activity = loginWith("13800000001", "123456");
        // The screen finishes once the server's answer is handled on the main looper.
        waitFor(activity::isFinishing);
        SharedPreferences sp = Basic.getUserInfo(activity);
        // The stored Guid must be a live session key in the server's store, not just any string; a
        // missing Guid reads as "" and fails.
        assertTrue(server.store.sessions.containsKey(sp.getString("Guid", "")));
        assertEquals("10001", sp.getString("UserId", ""));
        assertEquals("小明", sp.getString("NickName", ""));
        assertEquals("http://www.api.example:8080/images/head.png", sp.getString("HeadPic", ""));
    }

    @Test
    public void theSessionTokenStaysOutOfTheLog() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Standard output is captured through the login and a second call that sends the Guid, and
        // restored in the finally block.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        String guid;
        try {
            LoginActivity activity = loginWith("13800000001", "123456");
            waitFor(activity::isFinishing);
            guid = Basic.getUserInfo(activity).getString("Guid", "");
            // A request that carries the token, so the check also covers calls made after login.
            DataBase.SearchUserInfo("10001", guid, "YOUR_APP_KEY");
        } finally {
            System.setOut(console);
        }
        // An empty token would make contains("") true and fail these checks, so a token must have
        // been stored.
        assertFalse(out.toString("UTF-8").contains(guid));
        // Every Robolectric log entry is searched too, not only standard output.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(guid));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = loginWith("13800000001", "bad");
        // Waits for any toast, then requires it to be the server's message, shown as given.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login keeps the screen open and leaves the user logged out.
        assertTrue(!activity.isFinishing() && !Basic.IsLogin(activity));
    }

    @Test
    public void emptyFieldsArePrompted() {
        // Empty fields are checked on the screen before any request, so the prompt is read at
        // once; the name is checked before the password.
        LoginActivity activity = loginWith("", "");
        assertEquals("请输入用户名", ((TextView) activity.findViewById(R.id.mErrorMsgTextView)).getText().toString());
        activity = loginWith("13800000001", "");
        assertEquals("请输入密码", ((TextView) activity.findViewById(R.id.mErrorMsgTextView)).getText().toString());
        // The second attempt started no screen either.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
