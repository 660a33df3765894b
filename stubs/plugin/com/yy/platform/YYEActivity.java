package com.yy.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.yy.pay.Payment;
import com.yy.pay.listeners.ConfirmListener;

/**
 * Stand-in plug-in's activity: logs its lifecycle, handles the back key, leaves the back press
 * to the host, and makes a titled dialog for any id. Pausing tells an open confirmation.
 */
public class YYEActivity {
	private Activity activity;

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		Log.i("YYE", "YYEActivity.onCreate " + activity);
	}

	public void onResume() {
		Log.i("YYE", "YYEActivity.onResume");
	}

	public void onPause() {
		Log.i("YYE", "YYEActivity.onPause");
		ConfirmListener confirming = Payment.confirming;
		if (confirming != null)
			confirming.onActivityPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	public Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("Dialog " + id);
		return dialog;
	}

	public boolean onBackPressed() {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("YYE", "YYEActivity.onActivityResult " + requestCode + " " + resultCode);
	}
}
