/*
 * YYPayment returned by EmbededSDK.createPayment when the plugin's payment factory cannot be
 * reached. It keeps only the result listener, ignores the other setters and resume calls, and
 * fails every operation immediately on the caller's thread instead of doing work.
 */
package com.yy.platform.sdks;

import android.app.Activity;
import android.content.Context;

import com.yy.pay.sdk.FutureListener;
import com.yy.pay.sdk.MessageFactory;
import com.yy.pay.sdk.OrderGenerator;
import com.yy.pay.sdk.YYPayment;
import com.yy.pay.sdk.domain.FeePoint;
import com.yy.pay.sdk.listeners.ConfirmListener;
import com.yy.pay.sdk.listeners.ResultListener;

import java.util.List;

public class ErrorPayment implements YYPayment {

	/**
	 * Without a listener, both pay methods finish silently.
	 */
	private ResultListener listener;

	@Override
	public void setResultListener(final ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void setConfirmListener(final ConfirmListener confirmListener) {
	}

	@Override
	public void setMessageFactory(final MessageFactory messageFactory) {
	}

	@Override
	public void setOrderGenerator(final OrderGenerator orderGenerator) {
	}

	@Override
	public void pay(final String feePointId) {
		if (listener != null)
			listener.onFinish(null, false, null, null, null, null);
	}

	@Override
	public void pay(final String feePointId, final String goodId, final String goodName, final int goodCount) {
		if (listener != null)
			listener.onFinish(null, false, null, null, "119998", "系统错误");
	}

	@Override
	public void onResume(final Activity activity) {
	}

	@Override
	public void listFeePoints(final Context context, final FutureListener<List<FeePoint>> listener) {
		// The error reaches the given listener at once, before this method returns.
		listener.onError(new Exception());
	}

	@Override
	public void isAlreadyPaid(final String feeNo, final FutureListener<Boolean> listener) {
		listener.onError(new Exception());
	}

}
