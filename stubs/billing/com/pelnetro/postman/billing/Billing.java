/*
 * Stand-in for the payment SDK that PayDemoActivity pays through (compiled into the app from
 * stubs/billing). No payment service is reachable here, so every payment answers unpaid.
 * Only test code may install a Gateway that answers paid.
 */
package com.pelnetro.postman.billing;

public final class Billing {
    /** The payment service: true when it reports the order paid. */
    public interface Gateway {
        boolean pay(String orderNum, String subject, String price);
    }

    /** The service in use; this one never takes a payment. */
    public static Gateway gateway = new Gateway() {
        @Override
        public boolean pay(String orderNum, String subject, String price) {
            return false;
        }
    };

    private Billing() {
    }

    /** Pays the order; it may block, so the app calls it on a worker thread. */
    public static boolean pay(String orderNum, String subject, String price) {
        return gateway.pay(orderNum, subject, price);
    }
}
