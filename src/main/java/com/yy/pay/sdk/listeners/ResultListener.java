/*
 * Gets each pay's outcome once it ends; failures carry a code, such as 110001 for an unknown fee
 * number.
 */
package com.yy.pay.sdk.listeners;

import com.yy.pay.sdk.domain.FeePoint;

/**
 * 支付结束回调接口
 */
public interface ResultListener {
	void onFinish(FeePoint feePoint, boolean success, Long currency, String orderId, String errorCode, String message);
}
