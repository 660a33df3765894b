package com.yy.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yy.pay.listeners.ConfirmListener;
import com.yy.pay.listeners.ResultListener;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the billing plug-in's payment object (the maker's billing service is not rebuilt).
 * It answers from its fee-point catalogue and, charging nothing, reports every pay as unpaid.
 */
public class Payment {
	static final String UNKNOWN_FEE_POINT = "110001";
	static final String UNPAID = "110002";
	static final String CANCELLED = "110003";
	private static final AtomicInteger orders = new AtomicInteger();

	/** The confirm listener whose confirmation is open; told when the plug-in's activity pauses. */
	public static volatile ConfirmListener confirming;

	private ResultListener resultListener;
	private ConfirmListener confirmListener;
	private MessageFactory messageFactory;
	private OrderGenerator orderGenerator;
	private Activity activity;

	Payment(byte[] logo) {
		Log.i("YYE", "Payment logo " + (logo == null ? "none" : logo.length + " bytes"));
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public void setMessageFactory(MessageFactory messageFactory) {
		this.messageFactory = messageFactory;
	}

	public void setOrderGenerator(OrderGenerator orderGenerator) {
		this.orderGenerator = orderGenerator;
	}

	public void pay(String feePointId) throws IOException {
		pay(feePointId, null, null, 1);
	}

	public void pay(String feePointId, String goodId, String goodName, int goodCount) throws IOException {
		Log.i("YYE", "pay " + feePointId + " good " + goodId + " " + goodName + " x" + goodCount);
		FeePoint feePoint = FeePoint.find(feePointId);
		String orderId = orderGenerator != null ? orderGenerator.generateOrderId() : "order-" + orders.incrementAndGet();
		if (feePoint == null) {
			finish(null, orderId, UNKNOWN_FEE_POINT, "Unknown fee point " + feePointId);
		} else if (confirmListener != null && feePoint.getConfirmType() == FeePoint.ConfirmType.CONFIRM) {
			String text = messageFactory != null ? messageFactory.getMessage(MessageFactory.CONFIRM_ORDER)
					: feePoint.getMessage();
			confirming = confirmListener;
			confirmListener.confirmOrder(activity, feePoint, text, new ConfirmResult(this, feePoint, orderId));
		} else {
			charge(feePoint, orderId);
		}
	}

	void charge(FeePoint feePoint, String orderId) {
		finish(feePoint, orderId, UNPAID, "Not paid: the stand-in billing service charges nothing");
	}

	void finish(FeePoint feePoint, String orderId, String errorCode, String message) {
		if (resultListener != null)
			resultListener.onFinish(feePoint, false, feePoint == null ? null : feePoint.getPrice(), orderId,
					errorCode, message);
	}

	public void onResume(Activity activity) {
		this.activity = activity;
	}

	public void listFeePoints(Context context, FutureListener<Object> listener) {
		try {
			listener.onResult(FeePoint.all());
		} catch (IOException e) {
			listener.onError(e);
		}
	}

	public void isAlreadyPaid(String feeNo, FutureListener<Object> listener) throws IOException {
		if (FeePoint.find(feeNo) == null)
			listener.onError(new IllegalArgumentException("Unknown fee point " + feeNo));
		else
			listener.onResult(Boolean.FALSE);
	}
}
