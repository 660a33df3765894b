package com.yy.platform;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in plug-in's application hook: logs what it got.
 */
public class YYEApplication {
	public static void init(Application application) {
		Log.i("YYE", "YYEApplication.init " + application);
	}
}
