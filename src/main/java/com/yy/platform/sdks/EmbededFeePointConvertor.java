/*
 * Copies a plugin-side fee point into a local FeePoint by calling its getters reflectively. The
 * two enum fields are matched by constant name, because the plugin's enum classes differ from the
 * local ones.
 */
package com.yy.platform.sdks;

import com.yy.pay.sdk.domain.ConfirmType;
import com.yy.pay.sdk.domain.FeePoint;
import com.yy.pay.sdk.domain.FeePointType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EmbededFeePointConvertor {
	public static FeePoint toFeePoint(Object object)
			throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		FeePoint fp ;
		// A null source yields null rather than an empty FeePoint.
		if (object == null){
			fp = null;
		} else {
			fp = new FeePoint();
			Class<?> clazz = object.getClass();

			// Except for the two enums, a missing getter or a failing call propagates to the
			// caller, such as ConfirmListenerProxy.
			Method getFeeNo = clazz.getMethod("getFeeNo");
			fp.setFeeNo((String) getFeeNo.invoke(object));

			// A constant name absent from the local FeePointType makes valueOf throw
			// IllegalArgumentException, and the type falls back to ON_DEMAND; other exceptions
			// still propagate.
			try {
				Method getFeePointType = clazz.getMethod("getFeePointType");
				Enum<?> feePointType = (Enum<?>) getFeePointType.invoke(object);
				fp.setFeePointType(FeePointType.valueOf(feePointType.name()));
			} catch (IllegalArgumentException e) {
				fp.setFeePointType(FeePointType.ON_DEMAND);
			}

			Method getCycle = clazz.getMethod("getCycle");
			fp.setCycle((Long) getCycle.invoke(object));

			Method getPrice = clazz.getMethod("getPrice");
			fp.setPrice((Long) getPrice.invoke(object));

			// Broader than the fee-type catch: any failure here, including a missing getter, falls
			// back to NO_CONFORM.
			try {
				Method getConfirmType = clazz.getMethod("getConfirmType");
				Enum<?> confirmType = (Enum<?>) getConfirmType.invoke(object);
				fp.setConfirmType(ConfirmType.valueOf(confirmType.name()));
			} catch (Exception e) {
				fp.setConfirmType(ConfirmType.NO_CONFORM);
			}

			Method getMessage = clazz.getMethod("getMessage");
			fp.setMessage((String) getMessage.invoke(object));

			Method getCount = clazz.getMethod("getCount");
			fp.setCount((Integer) getCount.invoke(object));
		}
		return fp;
	}
}
