package com.pelnetro.postman;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.stub.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Base of the app's tests: a fresh backend stand-in, and waiting for the app's worker threads. */
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.reset();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for the screen", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the user in through the app's own call and stores what LoginActivity stores. */
    public static void login(String phone, String password) throws Exception {
        JSONObject json = new JSONObject(DataBase.Login(phone, password, "YOUR_APP_KEY"));
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = Basic.getUserInfo(context).edit();
        editor.putString("Guid", json.getString("Guid"));
        editor.putString("UserId", json.getString("UserId"));
        editor.putString("NickName", json.getString("NickName"));
        editor.putString("HeadPic", json.getString("HeadPic"));
        editor.commit();
    }

    /** Logs the seeded user 13800000001 in. */
    public static void login() throws Exception {
        login("13800000001", "123456");
    }
}
