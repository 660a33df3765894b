/*
 * confirmOrder gets the activity from the latest onResume, and no pay result comes until the
 * listener answers; onActivityPause follows a pause of the embedded activity.
 */
package com.yy.pay.sdk.listeners;

import android.app.Activity;

import com.yy.pay.sdk.domain.FeePoint;

/**
 * 支付二次确认回调接口: the app shows the confirmation and answers through the result listener.
 */
public interface ConfirmListener {
	void onActivityPause();
	void confirmOrder(Activity activity, FeePoint feePoint, String message, ConfirmResultListener listener);
}
