/*
 * Builds YYPayment instances without needing a Context from the caller. It fetches the process's
 * Application reflectively and hands it to EmbededSDK.getInstance, whose createPayment produces
 * the payment object. When logo bytes are given, they go straight to createPayment(byte[]).
 */
package com.yy.pay.sdk;

import android.app.Application;
import android.util.Log;

import com.yy.platform.sdks.EmbededSDK;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PaymentFactory {

	public static YYPayment createPayment() {
		Application application = getAndroidApplication();
		return EmbededSDK.getInstance(application).createPayment();
	}
	
	public static YYPayment createPayment(byte[] logo) {
		Application application = getAndroidApplication();
		return EmbededSDK.getInstance(application).createPayment(logo);
	}
	
	/**
	 * Calls the static ActivityThread.currentApplication through reflection, since no Application
	 * is passed in by callers.
	 */
	private static Application getAndroidApplication() {
		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Method method = activityThreadClass.getMethod("currentApplication");
			return (Application) method.invoke(null);
		} catch (ClassNotFoundException e){
			Log.e("getAndroidApplication","ClassNotFoundException",e);
		} catch (NoSuchMethodException e){
			Log.e("getAndroidApplication","NoSuchMethodException",e);
		} catch (IllegalAccessException e){
			Log.e("getAndroidApplication","IllegalAccessException",e);
		} catch (InvocationTargetException e){
			Log.e("getAndroidApplication","InvocationTargetException",e);
		}
		
		// Reached after any of the four reflective failures has been logged, so
		// EmbededSDK.getInstance then receives a null Application.
		return null;
	}
	
}
