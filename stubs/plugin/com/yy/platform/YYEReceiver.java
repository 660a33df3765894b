package com.yy.platform;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in plug-in's broadcast hook: logs what it got.
 */
public class YYEReceiver {
	public static void onReceive(Context context, Intent intent) {
		Log.i("YYE", "YYEReceiver.onReceive " + intent.getAction());
	}
}
