/*
 * Bridges the plugin's confirm-listener interface to the caller's ConfirmListener. EmbededPayment
 * wraps this handler in a dynamic proxy, and each call the plugin makes is routed by method name.
 */
package com.yy.platform.sdks;

import android.app.Activity;

import com.yy.pay.sdk.domain.FeePoint;
import com.yy.pay.sdk.listeners.ConfirmListener;
import com.yy.pay.sdk.listeners.ConfirmResultListener;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ConfirmListenerProxy implements InvocationHandler {
	private final DexClassLoader classLoader;
	private final ConfirmListener confirmListener;
	
	public ConfirmListenerProxy(DexClassLoader classLoader,ConfirmListener confirmListener) {
		this.classLoader = classLoader;
		this.confirmListener = confirmListener;
	}
	
	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		
		// Names are compared case-insensitively, and any other method name is ignored and returns
		// null.
		if (method.getName().equalsIgnoreCase("onActivityPause")) {
			confirmListener.onActivityPause();
		} else if (method.getName().equalsIgnoreCase("confirmOrder")) {
			// Arguments arrive positionally: activity, plugin fee point, message body, plugin
			// result listener. The fee point becomes a local FeePoint, and the result listener is
			// wrapped so the caller's answer reaches the plugin through reflection.
			Activity activity = (Activity) args[0];
			FeePoint feePoint = EmbededFeePointConvertor.toFeePoint(args[1]);
			String msgBody = (String) args[2];
			ConfirmResultListener confirmResultListener = new EmbededConfirmResultListener(args[3]);
			confirmListener.confirmOrder(activity, feePoint, msgBody, confirmResultListener);
		}
		
		//XXX 这里需要注意，如果当前对象的method.getReturnType()为void，则返回null
		//非void,则需要返回相应的类型（包装类）
		return null;
	}
	
}
