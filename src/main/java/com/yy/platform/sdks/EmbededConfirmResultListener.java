/*
 * Adapts a plugin-side confirm result object to the local ConfirmResultListener. onOK and onCancel
 * each reflectively call the same-named no-argument method on it, and log any failure instead of
 * throwing.
 */
package com.yy.platform.sdks;

import android.util.Log;

import com.yy.pay.sdk.listeners.ConfirmResultListener;

import java.lang.reflect.Method;

public class EmbededConfirmResultListener implements ConfirmResultListener {
	private final Object listener;
	public EmbededConfirmResultListener(Object listener) {
		this.listener = listener;
	}
	@Override
	public void onOK() {
		try {
			Method onOK = listener.getClass().getMethod("onOK");
			onOK.invoke(listener);
		} catch (Exception e) {
			Log.e("YY","onOK Error",e);
		}
	}

	@Override
	public void onCancel() {
		try {
			Method onCancel = listener.getClass().getMethod("onCancel");
			onCancel.invoke(listener);
		} catch (Exception e) {
			Log.e("YY","onCancel Error",e);
		}
	}

}
