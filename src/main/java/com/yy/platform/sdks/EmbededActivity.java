/*
 * Wraps an activity-like object from the plugin and forwards lifecycle, key, dialog and
 * activity-result callbacks to it. Each forwarder looks up the same-named method reflectively on
 * every call. Every failure is logged and swallowed, including a missing method or an exception
 * thrown inside the plugin. The handlers that return a value fall back to a fixed default.
 */
package com.yy.platform.sdks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Method;

public class EmbededActivity {
	private final Object ea;
	private final Class<?> clazz;
	
	/**
	 * Package-private, so only code in this package can wrap plugin objects; the runtime class is
	 * captured once for all later lookups.
	 */
	EmbededActivity(Object ea) {
		this.ea = ea;
		this.clazz = ea.getClass();
	}
	
	public void onCreate(Activity activity,Bundle savedInstanceState) {
		try {
			Method onCreate = clazz.getMethod("onCreate", Activity.class,Bundle.class);
			onCreate.invoke(ea,activity,savedInstanceState);
		} catch (Exception e) {
			Log.e("YY","onCreate Error",e);
		}
	}
	
	public void onResume() {
		try {
			Method onResume = clazz.getMethod("onResume");
			onResume.invoke(ea);
		} catch (Exception e) {
			Log.e("YY","onResume Error",e);
		}
	}
	
	public void onPause() {
		try {
			Method onPause = clazz.getMethod("onPause");
			onPause.invoke(ea);
		} catch (Exception e) {
			Log.e("YY","onPause Error",e);
		}
	}
	
	/**
	 * Returns false if the lookup or call fails; a null return from the plugin also lands in the
	 * catch, because unboxing it throws.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		
		try {
			Method onKeyDown = clazz.getMethod("onKeyDown", int.class,KeyEvent.class);
			b = (Boolean) onKeyDown.invoke(ea, keyCode,event);
		} catch (Exception e) {
			Log.e("YY","onKeyDown Error",e);
		}
		
		return b;
	}
	
	/**
	 * Same fallback as onKeyDown: failure or a null result gives false.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = false;
		
		try {
			Method onKeyUp = clazz.getMethod("onKeyUp", int.class,KeyEvent.class);
			b = (Boolean) onKeyUp.invoke(ea, keyCode,event);
		} catch (Exception e) {
			Log.e("YY","onKeyUp Error",e);
		}
		
		return b;
	}
	
	/**
	 * Yields null when the plugin's method is missing, fails or returns nothing.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog d = null;
		
		try {
			Method onCreateDialog = clazz.getMethod("onCreateDialog", int.class);
			d = (Dialog) onCreateDialog.invoke(ea, id);
		} catch (Exception e) {
			Log.e("YY","onCreateDialog Error",e);
		}
		
		return d;
	}
	
	/**
	 * Unlike the key handlers, a failure here returns true.
	 */
	public boolean onBackPressed() {
		boolean b = true;
		
		try {
			Method onBackPressed = clazz.getMethod("onBackPressed");
			b = (Boolean) onBackPressed.invoke(ea);
		} catch (Exception e) {
			Log.e("YY","onBackPressed Error",e);
		}
		
		return b;
	}
	
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		try {
			Method onActivityResult = clazz.getMethod("onActivityResult", int.class,int.class,Intent.class);
			onActivityResult.invoke(ea, requestCode,resultCode,data);
		} catch (Exception e) {
			Log.e("YY","onActivityResult Error",e);
		}
	}
	
	/**
	 * Not forwarded to the plugin object; calls are ignored.
	 */
	public void onAttachedToWindow() {
		//do nothing
	}
	
}
