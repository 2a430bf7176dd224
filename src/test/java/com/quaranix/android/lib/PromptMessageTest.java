/*
 * Checks the timing of PromptMessage on Robolectric's paused main looper: a newer prompt is not
 * cut short by the timer of the prompt it replaced.
 */
package com.quaranix.android.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.example.mmm_android_lib_v1.R;
import com.pelnetro.postman.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromptMessageTest extends AppTest {

    /**
     * Advances the main looper's clock, running every posted task that falls due.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aNewPromptKeepsItsTextAndFullTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.prompt_mesage);
        PromptMessage prompt = new PromptMessage(activity.findViewById(android.R.id.content));
        prompt.LoadingPrompt(false, "");
        prompt.LoadingPrompt(false, "正在加载...");
        // Calling the loading prompt once with an empty text and once with a text leaves the
        // prompt visible.
        assertEquals(View.VISIBLE, prompt.mPromptMessageTextView.getVisibility());

        prompt.PromptTextView("长按账户可进行解绑操作！", 3);
        idle(2000);
        prompt.ErrorPrompt("验证码错误");
        idle(1500);
        // Worked timing: the first prompt runs 3 s from t = 0, and the error replaces it at t =
        // 2000. At t = 3500 the first prompt's due time has passed, yet the error still shows.
        assertEquals(View.VISIBLE, prompt.mPromptMessageLoadingRelativeLayout.getVisibility());
        idle(500);
        // Hidden at t = 4000, so the error lasts more than 1.5 s and at most 2 s.
        assertEquals(View.GONE, prompt.mPromptMessageLoadingRelativeLayout.getVisibility());

        prompt.ErrorPrompt("网络错误");
        prompt.LoadingPrompt(false, "正在加载...");
        idle(5000);
        // Five seconds on, the loading prompt still shows: the error's timer did not hide it.
        assertEquals(View.VISIBLE, prompt.mPromptMessageLoadingRelativeLayout.getVisibility());
    }
}
