/*
 * Invocation handler that answers the plugin's "generateOrderId" calls by asking the host
 * OrderGenerator; every other method call returns null.
 */
package com.yy.platform.sdks;

import com.yy.pay.sdk.OrderGenerator;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OrderGeneratorProxy implements InvocationHandler {

	private final DexClassLoader classLoader;
	private final OrderGenerator orderGenerator;

	public OrderGeneratorProxy(final DexClassLoader classLoader, final OrderGenerator orderGenerator) {
		this.classLoader = classLoader;
		this.orderGenerator = orderGenerator;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		if (method.getName().equalsIgnoreCase("generateOrderId"))
			return orderGenerator.generateOrderId();
		// Null is returned for any other method, including ones that need a result.
		return null;
	}

}
