package com.yy.pay;

/**
 * Stand-in for the billing plug-in's entry point (the billing service is not rebuilt).
 */
public class PaymentFactory {
	public static Payment createPayment() {
		return new Payment(null);
	}

	public static Payment createPayment(byte[] logo) {
		return new Payment(logo);
	}
}
