/*
 * Invocation handler that relays the plugin's "onFinish" callback to the host ResultListener,
 * converting the plugin fee point into a host FeePoint and passing the remaining five values
 * through unchanged.
 */
package com.yy.platform.sdks;

import com.yy.pay.sdk.domain.FeePoint;
import com.yy.pay.sdk.listeners.ResultListener;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ResultListenerProxy implements InvocationHandler {

	private final DexClassLoader classLoader;
	private final ResultListener listener;

	public ResultListenerProxy(final DexClassLoader classLoader, final ResultListener listener) {
		this.classLoader = classLoader;
		this.listener = listener;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		if (method.getName().equalsIgnoreCase("onFinish")) {
			// Argument positions are fixed: fee point, success, currency, order id, error code,
			// message.
			final FeePoint feePoint = EmbededFeePointConvertor.toFeePoint(args[0]);
			// Unboxing needs a non-null Boolean here; the other casts accept null.
			final boolean success = (Boolean) args[1];
			final Long currency = (Long) args[2];
			final String orderId = (String) args[3];
			final String errorCode = (String) args[4];
			final String message = (String) args[5];
			listener.onFinish(feePoint, success, currency, orderId, errorCode, message);
		}
		return null;
	}

}
