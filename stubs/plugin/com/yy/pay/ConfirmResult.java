package com.yy.pay;

/**
 * Stand-in plug-in's answer to a confirmation: onOK goes on to the (unpaid) charge, onCancel
 * reports a cancelled pay.
 */
public class ConfirmResult {
	private final Payment payment;
	private final FeePoint feePoint;
	private final String orderId;

	ConfirmResult(Payment payment, FeePoint feePoint, String orderId) {
		this.payment = payment;
		this.feePoint = feePoint;
		this.orderId = orderId;
	}

	public void onOK() {
		Payment.confirming = null;
		payment.charge(feePoint, orderId);
	}

	public void onCancel() {
		Payment.confirming = null;
		payment.finish(feePoint, orderId, Payment.CANCELLED, "Cancelled by the user");
	}
}
