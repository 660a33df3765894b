package com.yy.pay;

/**
 * Stand-in plug-in's listener for listFeePoints and isAlreadyPaid.
 */
public interface FutureListener<T> {
	void onError(Exception e);
	void onResult(T result);
}
