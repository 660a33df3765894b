/*
 * Set on a payment, it is asked for one order id per pay, as "order-42" in EmbededSDKTest.
 */
package com.yy.pay.sdk;

/**
 * Gives the SDK the order id of each payment.
 */
public interface OrderGenerator {
	String generateOrderId();
}
