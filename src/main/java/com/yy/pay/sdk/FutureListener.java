/*
 * Callback pair that receives either the value or the exception of an asynchronous operation.
 */
package com.yy.pay.sdk;

public interface FutureListener<T> {
	public void onError(Exception e);
	public void onResult(T result);
}
