/*
 * Checks the recharge screen's amount checks and its hand-off to payment. An empty amount and "0"
 * each show a prompt and start nothing, while "100" starts PayDemoActivity with TotalPrice "100"
 * and the recharge title.
 */
package com.pelnetro.postman.activity.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.pay.PayDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends AppTest {

    @Test
    public void refusesAnEmptyOrNonPositiveAmountAndPaysAGoodOne() {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        EditText money = activity.findViewById(R.id.mRecharge_money_edit);
        TextView prompt = activity.findViewById(R.id.mErrorMsgTextView);
        // With the amount field left empty, the first click shows the enter-an-amount prompt.
        activity.findViewById(R.id.mRecharge_sure_button).performClick();
        assertEquals("请输入充值金额", prompt.getText().toString());
        money.setText("0");
        activity.findViewById(R.id.mRecharge_sure_button).performClick();
        // "0" parses but is not positive, so it gets the invalid-amount prompt instead.
        assertEquals("请输入正确的充值金额", prompt.getText().toString());
        // getNextStartedActivity removes the intent it returns. A null here shows neither refusal
        // started anything, and the next call sees only the good amount's start.
        assertNull(shadowOf(activity).getNextStartedActivity());

        money.setText("100");
        activity.findViewById(R.id.mRecharge_sure_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), intent.getComponent().getClassName());
        // The amount travels as the typed string, not as a parsed number.
        assertEquals("100", intent.getStringExtra("TotalPrice"));
        assertEquals("账户充值", intent.getStringExtra("title"));
    }
}
