/*
 * Implements YYPayment by forwarding each call, through reflection, to a payment object loaded by
 * a DexClassLoader. The caller's listeners and factories cannot be passed on directly, because the
 * plugin expects its own interface types. So each interface is loaded by name from the same class
 * loader and wrapped in a java.lang.reflect.Proxy whose handler relays calls to the caller's
 * object. Failures are logged. The pay methods also report them through the stored ResultListener,
 * and the two queries report them through their FutureListener.
 */
package com.yy.platform.sdks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yy.pay.sdk.FutureListener;
import com.yy.pay.sdk.MessageFactory;
import com.yy.pay.sdk.OrderGenerator;
import com.yy.pay.sdk.YYPayment;
import com.yy.pay.sdk.domain.FeePoint;
import com.yy.pay.sdk.listeners.ConfirmListener;
import com.yy.pay.sdk.listeners.ResultListener;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class EmbededPayment implements YYPayment {
	/**
	 * Resolves the plugin interface types by name, and is also the defining loader for every
	 * proxy, so the proxies match the plugin's parameter types.
	 */
	private final DexClassLoader classLoader;
	private final Object ep;
	/**
	 * Kept locally so that pay can report failures even when the plugin call never ran.
	 */
	private ResultListener resultListener;
	
	public EmbededPayment(DexClassLoader classLoader,Object ep) {
		this.classLoader = classLoader;
		this.ep = ep;
	}
	
	@Override
	public void setResultListener(ResultListener resultListener) {
		// Stored before the plugin call, so pay's local error reporting works even if registering
		// with the plugin fails.
		this.resultListener = resultListener;
		
		try {
			Class<?> resultListenerClazz = classLoader.loadClass("com.yy.pay.listeners.ResultListener");
			// getMethod needs the exact plugin parameter class, which is why the interface is
			// loaded first.
			Method setResultListener = ep.getClass().getMethod("setResultListener", resultListenerClazz);
			
			if (resultListener == null) {
				// Wrapping null in an Object array passes it as one argument; a bare null would be
				// read as an empty argument array.
				setResultListener.invoke(ep, new Object[]{null});
			} else {
				// Calls the plugin makes on this proxy are handled by a ResultListenerProxy built
				// around the caller's listener.
				Object el = Proxy.newProxyInstance(classLoader,
						new Class<?>[]{resultListenerClazz},
						new ResultListenerProxy(classLoader,resultListener));
				
				setResultListener.invoke(ep,el);
			}
		} catch (Exception e) {
			Log.e("YY","setResultListener",e);
		}

	}

	@Override
	public void setConfirmListener(ConfirmListener confirmListener) {
		try {
			Class<?> confirmListenerClazz = classLoader.loadClass("com.yy.pay.listeners.ConfirmListener");
			Method setConfirmListener = ep.getClass().getMethod("setConfirmListener", confirmListenerClazz);
			
			if (confirmListener == null) {
				setConfirmListener.invoke(ep, new Object[]{null});
			} else {
				Object el = Proxy.newProxyInstance(classLoader, new Class<?>[]{confirmListenerClazz},
						new ConfirmListenerProxy(classLoader,confirmListener));
				setConfirmListener.invoke(ep,el);
			}
		} catch (Exception e) {
			Log.e("YY","setConfirmListener",e);
		}
	}

	@Override
	public void setMessageFactory(MessageFactory messageFactory) {
		try {
			// Same pattern as the listener setters: the interface is loaded from the plugin, null
			// goes in as an explicit single argument, and any other value is wrapped in a proxy.
			Class<?> ec = classLoader.loadClass("com.yy.pay.MessageFactory");
			Method m = ep.getClass().getMethod("setMessageFactory",ec);
			if (messageFactory == null) {
				m.invoke(ep, new Object[]{null});
			} else {
				Object el = Proxy.newProxyInstance(classLoader,
						new Class<?>[]{ec},
						new MessageFactoryProxy(classLoader, messageFactory));
				m.invoke(ep,el);
			}
		} catch (Exception e) {
			Log.e("YY","setMessageFactory",e);
		}
	}
	
	@Override
	public void setOrderGenerator(OrderGenerator orderGenerator) {
		try {
			Class<?> ec = classLoader.loadClass("com.yy.pay.OrderGenerator");
			Method m = ep.getClass().getMethod("setOrderGenerator",ec);
			if (orderGenerator == null) {
				m.invoke(ep, new Object[]{null});
			} else {
				Object el = Proxy.newProxyInstance(classLoader,
						new Class<?>[]{ec},
						new OrderGeneratorProxy(classLoader,orderGenerator));
				m.invoke(ep,el);
			}
		} catch(Exception e) {
			Log.e("YY","setOrderGenerator",e);
		}
	}

	@Override
	public void pay(String feePointId) {
		// Any failure, whether a missing pay method or an exception inside it, is reported as an
		// unsuccessful finish with code 119998 and a system-error message, with the remaining
		// arguments null.
		try {
			Method m = ep.getClass().getMethod("pay", String.class);
			m.invoke(ep, feePointId);
		} catch (Exception e) {
			Log.e("YY","pay",e);
			
			if (resultListener != null) {
				resultListener.onFinish(null,false,null,null,"119998","系统错误");
			}
		}
	}
	
	@Override
	public void pay(String feePointId, String goodId,String goodName,int goodCount) {
		try {
			// The plugin's method must declare int for goodCount; a signature taking Integer would
			// not be found.
			Method m = ep.getClass().getMethod("pay", String.class,String.class,String.class,int.class);
			m.invoke(ep, feePointId,goodId,goodName,goodCount);
		} catch (Exception e) {
			Log.e("YY","pay",e);
			
			if (resultListener != null) {
				resultListener.onFinish(null,false,null,null,"119998","系统错误");
			}
		}
	}

	@Override
	public void onResume(Activity activity) {
		try {
			Method onResume = ep.getClass().getMethod("onResume", Activity.class);
			onResume.invoke(ep, activity);
		} catch (Exception e) {
			Log.e("YY","onResume",e);
		}
	}

	@Override
	public void listFeePoints(Context context,
			FutureListener<List<FeePoint>> listener) {
		try {
			// Unlike the setters, a proxy is built even for a null listener, since there is no
			// null branch here.
			Class<?> ec = classLoader.loadClass("com.yy.pay.FutureListener");
			Method m = ep.getClass().getMethod("listFeePoints",Context.class, ec);
			
			Object el = Proxy.newProxyInstance(classLoader, new Class<?>[]{ec},
					new ListFeePointListenerProxy(classLoader,listener));
			
			m.invoke(ep, context,el);
		} catch (Exception e) {
			Log.e("YY","listFeePoints",e);
			
			// When the plugin call itself threw, the exception passed here is an
			// InvocationTargetException wrapping the plugin's own failure.
			if (listener != null) {
				listener.onError(e);
			}
		}
	}

	@Override
	public void isAlreadyPaid(String feeNo, FutureListener<Boolean> listener) {
		try {
			Class<?> ec = classLoader.loadClass("com.yy.pay.FutureListener");
			Method m = ep.getClass().getMethod("isAlreadyPaid",String.class, ec);
			
			// The plugin's answer is handled by an IsAlreadyPaidListenerProxy built around the
			// caller's Boolean listener.
			Object el = Proxy.newProxyInstance(classLoader, new Class<?>[]{ec},
					new IsAlreadyPaidListenerProxy(classLoader,listener));
			
			m.invoke(ep, feeNo,el);
		} catch (Exception e) {
			Log.e("YY","isAlreadyPaid",e);
			
			if (listener != null) {
				listener.onError(e);
			}
		}
	}
}
