/*
 * Checks that a successful payment on the payment screen closes the order detail screen opened
 * before it. Billing.gateway is a static hook that the payment screen calls. The test swaps in a
 * lambda that records its three arguments and reports success, and restoreBilling puts the saved
 * gateway back after each test.
 */
package com.pelnetro.postman.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelnetro.postman.AppTest;
import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.activity.lobby.OrderDetialActivity;
import com.pelnetro.postman.billing.Billing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayDemoActivityTest extends AppTest {
    /**
     * Captured when JUnit builds the test instance, before the test body replaces it.
     */
    private final Billing.Gateway unpaid = Billing.gateway;

    @After
    public void restoreBilling() {
        Billing.gateway = unpaid;
    }

    @Test
    public void paidPaymentClosesTheOrderDetail() {
        OrderDetialActivity detail = Robolectric.buildActivity(OrderDetialActivity.class,
                new Intent().putExtra("DLId", "2001")).setup().get();
        Intent intent = new Intent().putExtra("title", "铂金一到钻石五").putExtra("OrderNum", "DD20170501100001")
                .putExtra("TotalPrice", "50").putExtra("activity", "1");
        PayDemoActivity pay = Robolectric.buildActivity(PayDemoActivity.class, intent).setup().get();
        String[] paid = new String[3];
        Billing.gateway = (orderNum, subject, price) -> {
            paid[0] = orderNum;
            paid[1] = subject;
            paid[2] = price;
            return true;
        };
        pay.findViewById(R.id.pay).performClick();
        waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The gateway received the order number, the title as subject and the total as price, in
        // that order.
        assertEquals("DD20170501100001/铂金一到钻石五/50", String.join("/", paid));
        // The detail screen opened first also finishes once the payment succeeds.
        waitFor(detail::isFinishing);
    }
}
