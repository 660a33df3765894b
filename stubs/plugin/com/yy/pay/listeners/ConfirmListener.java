package com.yy.pay.listeners;

import com.yy.pay.ConfirmResult;
import com.yy.pay.FeePoint;

/**
 * Stand-in plug-in's view of the app's confirmation. The activity is an Object: the host proxies
 * this interface in a class loader whose parent holds other copies of the Android classes, so no
 * Android type may appear here. The host casts it back to an Activity.
 */
public interface ConfirmListener {
	void onActivityPause();
	void confirmOrder(Object activity, FeePoint feePoint, String message, ConfirmResult result);
}
