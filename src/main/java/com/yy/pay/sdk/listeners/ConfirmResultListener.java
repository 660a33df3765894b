/*
 * onOK goes on to the charge; onCancel ends the pay with code 110003.
 */
package com.yy.pay.sdk.listeners;

public interface ConfirmResultListener {
	void onOK();
	void onCancel();
}
