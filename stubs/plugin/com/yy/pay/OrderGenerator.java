package com.yy.pay;

/**
 * Stand-in plug-in's view of the app's order ids.
 */
public interface OrderGenerator {
	String generateOrderId();
}
