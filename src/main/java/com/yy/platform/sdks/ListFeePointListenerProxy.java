/*
 * Invocation handler behind a dynamic proxy for the plugin's fee point listener. It converts each
 * plugin fee point in an "onResult" list into a host FeePoint and relays "onError" exceptions;
 * other calls return null.
 */
package com.yy.platform.sdks;

import android.util.Log;

import com.yy.pay.sdk.FutureListener;
import com.yy.pay.sdk.domain.FeePoint;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListFeePointListenerProxy implements InvocationHandler {

	private final DexClassLoader classLoader;
	private final FutureListener<List<FeePoint>> listener;

	public ListFeePointListenerProxy(final DexClassLoader classLoader, final FutureListener<List<FeePoint>> listener) {
		this.classLoader = classLoader;
		this.listener = listener;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		// Example: a plugin list of three objects becomes a three-element ArrayList of FeePoint in
		// the same order.
		if (method.getName().equalsIgnoreCase("onResult") && args[0] instanceof List)
			try {
				final List list = (List) args[0];
				final ArrayList<FeePoint> feePoints = new ArrayList<FeePoint>();
				for (final Object object : list)
					feePoints.add(EmbededFeePointConvertor.toFeePoint(object));
				listener.onResult(feePoints);
			} catch (final Exception e) {
				// If any element fails to convert, the listener gets onError instead of a partial
				// list.
				listener.onError(e);
			}
		else if (method.getName().equalsIgnoreCase("onError") && args[0] instanceof Exception) {
			Log.e("YY", "onError", (Exception) args[0]);
			listener.onError((Exception) args[0]);
		}
		return null;
	}

}
