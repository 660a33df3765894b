package com.yy.pay.listeners;

import com.yy.pay.FeePoint;

/**
 * Stand-in plug-in's listener for the end of a pay.
 */
public interface ResultListener {
	void onFinish(FeePoint feePoint, boolean success, Long currency, String orderId, String errorCode, String message);
}
