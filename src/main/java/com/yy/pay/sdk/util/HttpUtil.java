/*
 * Holds one factory method, and each call to it returns a new Apache DefaultHttpClient with its
 * default settings.
 */
package com.yy.pay.sdk.util;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {

	/**
	 * A client for the upgrade server's http and https URLs, trusting what the platform trusts.
	 */
	public static HttpClient createClient(Context context) {
		return new DefaultHttpClient();
	}
}
