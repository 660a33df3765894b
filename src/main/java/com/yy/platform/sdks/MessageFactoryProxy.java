/*
 * Invocation handler that answers the plugin's "getMessage" calls from the host MessageFactory,
 * unboxing the first argument as an Integer; every other method returns null.
 */
package com.yy.platform.sdks;

import com.yy.pay.sdk.MessageFactory;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class MessageFactoryProxy implements InvocationHandler {

	private final DexClassLoader classLoader;
	private final MessageFactory messageFactory;

	public MessageFactoryProxy(final DexClassLoader classLoader, final MessageFactory messageFactory) {
		this.classLoader = classLoader;
		this.messageFactory = messageFactory;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		if (method.getName().equalsIgnoreCase("getMessage"))
			return messageFactory.getMessage((Integer) args[0]);
		return null;
	}

}
