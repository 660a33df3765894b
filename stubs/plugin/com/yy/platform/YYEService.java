package com.yy.platform;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in plug-in's service hooks: log what they got.
 */
public class YYEService {
	public static void onCreate(Service service) {
		Log.i("YYE", "YYEService.onCreate " + service);
	}

	public static void onStart(Service service, Intent intent, int startId) {
		Log.i("YYE", "YYEService.onStart " + intent + " " + startId);
	}
}
