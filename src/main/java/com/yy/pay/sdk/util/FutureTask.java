/*
 * Runs a subclass's run() off the UI thread through AsyncTask and delivers the outcome to a
 * FutureListener in onPostExecute. doInBackground wraps either the value or any thrown exception
 * in a FutureResult. onPostExecute then calls onError when an exception was caught, otherwise
 * onResult.
 */
package com.yy.pay.sdk.util;

import android.os.AsyncTask;

import com.yy.pay.sdk.FutureListener;

public abstract class FutureTask <T> extends AsyncTask<Void, Void, FutureTask.FutureResult<T>> {
	private FutureListener<T> listener;
	
	public FutureTask(FutureListener<T> listener) {
		this.listener = listener;
	}
	
	public abstract T run() throws Exception;

	@Override
	protected FutureResult<T> doInBackground(Void... params) {
		FutureResult<T> result;
		try {
			T t = run();
			result = new FutureResult<T>(t);
		} catch (Exception e) {
			result = new FutureResult<T>(e);
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(FutureResult<T> t) {
		super.onPostExecute(t);
		
		// A null listener makes the task fire-and-forget, and the outcome is dropped.
		if (listener != null) {
			if (t.exception != null) {
				listener.onError(t.exception);
			} else {
				listener.onResult(t.result);
			}
		}
	}
	
	public static class FutureResult<T> {
		private T result;
		private Exception exception;
		public FutureResult(T result) {
			this.result = result;
		}
		public FutureResult(Exception exception) {
			this.exception = exception;
		}
	}
}
