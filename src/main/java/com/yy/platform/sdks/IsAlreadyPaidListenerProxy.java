/*
 * Invocation handler behind a dynamic proxy for the plugin's own listener type: it passes
 * "onResult" with a Boolean and "onError" with an Exception on to the host FutureListener. Method
 * names match ignoring case; all other calls are dropped.
 */
package com.yy.platform.sdks;

import android.util.Log;

import com.yy.pay.sdk.FutureListener;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class IsAlreadyPaidListenerProxy implements InvocationHandler {

	private final DexClassLoader classLoader;
	private final FutureListener<Boolean> listener;

	public IsAlreadyPaidListenerProxy(final DexClassLoader classLoader, final FutureListener<Boolean> listener) {
		this.classLoader = classLoader;
		this.listener = listener;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		// The instanceof checks drop a null or differently typed first argument instead of failing
		// a cast.
		if (method.getName().equalsIgnoreCase("onResult") && args[0] instanceof Boolean)
			listener.onResult((Boolean) args[0]);
		if (method.getName().equalsIgnoreCase("onError") && args[0] instanceof Exception) {
			Log.e("YY", "onError", (Exception) args[0]);
			listener.onError((Exception) args[0]);
		}
		// Null suits the void listener methods that are relayed.
		return null;
	}

}
