/*
 * Keeps one process-wide loader for a payment plugin packaged as an APK and forwards host
 * lifecycle and payment calls into it by reflection. Construction first tries a downloaded plugin
 * recorded in the "yy_pay" preferences and checked by MD5, and otherwise copies a bundled copy
 * into private storage; it then starts an UpgradeThread. Every forwarding method resolves a fixed
 * class name through the current classLoader at call time, so once reload swaps the loader, later
 * calls reach the new code. reload re-runs init with the Application saved by the last init call,
 * so init should come first.
 */
package com.yy.platform.sdks;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.yy.pay.sdk.YYPayment;
import com.yy.platform.sdks.utils.Md5Util;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

public class EmbededSDK {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile EmbededSDK instance;

	/**
	 * Only the first caller's context is used, reduced to its application context so the singleton
	 * holds no Activity; later arguments are ignored.
	 */
	public static EmbededSDK getInstance(final Context context) {
		if (instance == null) {
			synchronized (EmbededSDK.class) {
				if (instance == null)
					instance = new EmbededSDK(context.getApplicationContext());
			}
		}
		return instance;
	}

	/**
	 * Null until init runs; reload passes it again to a newly loaded plugin.
	 */
	private Application application;
	private final Context applicationContext;
	/**
	 * Reassigned by reload; each forwarding method reads it on every call rather than caching
	 * loaded classes.
	 */
	private DexClassLoader classLoader;

	private EmbededSDK(final Context context) {
		this.applicationContext = context;
		// Falls back to the bundled plugin whenever no verified download is recorded.
		if (!loadApk())
			loadDefault();
		Log.i("YYYY", "SDK-Version:" + getCurrentVersion());

		// Started after a loader exists, so forwarding calls work while the upgrade runs.
		startUpgrade();
	}

	private void startUpgrade() {
		new UpgradeThread(applicationContext).start();
	}

	/**
	 * Returns true only when preferences name a version, a file that exists in the app's files
	 * directory, and an MD5 that matches it. On a missing or wrong MD5 the file is deleted and
	 * version and md5 are cleared, so the next start skips straight to the default; the "file" key
	 * is left in place.
	 */
	private boolean loadApk() {
		final SharedPreferences sp = applicationContext.getSharedPreferences("yy_pay", Context.MODE_PRIVATE);
		final String version = sp.getString("version", "");
		if (TextUtils.isEmpty(version))
			return false;
		final String filename = sp.getString("file", "");
		if (TextUtils.isEmpty(filename))
			return false;
		final File file = applicationContext.getFileStreamPath(filename);
		if (!file.exists())
			return false;
		final String md5 = sp.getString("md5", "");
		if (TextUtils.isEmpty(md5)) {
			file.delete();
			sp.edit().remove("version").remove("md5").commit();
			return false;
		}
		if (Md5Util.checkMd5(file, md5)) {
			Log.i("YY-VERSION", version);
			classLoader = new DexClassLoader(//
					file.getAbsolutePath(), // dex path
					file.getParent(), // optimized output dir
					null, // library paths
					ClassLoader.getSystemClassLoader() // parent classloader
			);
			return true;
		} else {
			file.delete();
			sp.edit().remove("version").remove("md5").commit();
			return false;
		}
	}

	/**
	 * Tries three sources in order: the class path resource, the asset "pay.apk", then the raw
	 * resource "pay".
	 */
	protected void loadDefault() {
		final File file = applicationContext.getFileStreamPath("yy_pay_default.apk");
		// Needed because the copy below opens the file in append mode; without deleting, a second
		// copy would be added after the old bytes.
		if (file.exists())
			file.delete();

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			try {
				is = Thread.currentThread().getContextClassLoader()
						.getResourceAsStream("com/yy/pay/sdk/embedded_pay");
			} catch (final Exception e1) {
			}
			if (is == null)
				try {
					is = applicationContext.getAssets().open("pay.apk");
				} catch (final Exception e) {
				}
			try {
				if (is == null) {
					final int id = applicationContext.getResources().getIdentifier("pay", "raw",
							applicationContext.getPackageName());
					is = applicationContext.getResources().openRawResource(id);
				}
				fos = applicationContext.openFileOutput("yy_pay_default.apk", Context.MODE_APPEND);
				final byte[] buffer = new byte[1024];
				int len = is.read(buffer);
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while (len > 0) {
					fos.write(buffer, 0, len);
					len = is.read(buffer);
				}
			} catch (final Exception e) {
				// Copy failures are only logged; the loader below is still built over whatever
				// file exists.
				Log.e("YY", "EmbededSDK", e);
			}
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (final IOException e) {
			}
			try {
				if (is != null)
					is.close();
			} catch (final IOException e) {
			}
		}

		classLoader = new DexClassLoader(//
				file.getAbsolutePath(), // dex path
				file.getParent(), // optimized output dir
				null, // library paths
				ClassLoader.getSystemClassLoader() // parent classloader
		);
	}

	/**
	 * Saves the Application, then calls the plugin's static YYEApplication.init(Application); any
	 * failure is logged, not thrown.
	 */
	public void init(final Application application) {
		this.application = application;
		try {
			final Class<?> clz = classLoader.loadClass("com.yy.platform.YYEApplication");
			final Method method = clz.getMethod("init", Application.class);
			method.invoke(null, application);
		} catch (final Exception e) {
			Log.e("YY", "Init Application Error", e);
		}
	}

	/**
	 * Each service and receiver hook calls a static method of the same name on the plugin class,
	 * passing the arguments unchanged.
	 */
	public void onServiceStart(final Service service, final Intent intent, final int startId) {
		try {
			final Class<?> clz = classLoader.loadClass("com.yy.platform.YYEService");
			final Method method = clz.getMethod("onStart", Service.class, Intent.class, int.class);
			method.invoke(null, service, intent, startId);
		} catch (final Exception e) {
			Log.e("YY", "onServiceStart Error", e);
		}
	}

	public void onServiceCreate(final Service service) {
		try {
			final Class<?> clz = classLoader.loadClass("com.yy.platform.YYEService");
			final Method method = clz.getMethod("onCreate", Service.class);
			method.invoke(null, service);
		} catch (final Exception e) {
			Log.e("YY", "onServiceCreate Error", e);
		}
	}

	public void onReceive(final Context context, final Intent intent) {
		try {
			final Class<?> clz = classLoader.loadClass("com.yy.platform.YYEReceiver");
			final Method method = clz.getMethod("onReceive", Context.class, Intent.class);
			method.invoke(null, context, intent);
		} catch (final Exception e) {
			Log.e("YY", "onReceive Error", e);
		}
	}

	/**
	 * Returns null when the plugin class cannot be loaded or instantiated, so callers must check
	 * the result.
	 */
	public EmbededActivity newActivity() {
		EmbededActivity yyProxyActivity = null;
		try {
			final Class<?> clz = classLoader.loadClass("com.yy.platform.YYEActivity");
			final Object obj = clz.newInstance();
			yyProxyActivity = new EmbededActivity(obj);
		} catch (final Exception e) {
			Log.e("YY", "newActivity Error", e);

		}
		return yyProxyActivity;
	}

	/**
	 * On any failure returns an ErrorPayment instead of null, so callers always get an object that
	 * reports failure through its listener.
	 */
	public YYPayment createPayment() {
		YYPayment payment = null;
		try {
			final Class<?> clz = classLoader.loadClass("com.yy.pay.PaymentFactory");
			final Method method = clz.getMethod("createPayment");
			payment = new EmbededPayment(classLoader, method.invoke(null));
		} catch (final Exception e) {
			Log.e("YY", "createPayment Error", e);
			payment = new ErrorPayment();
		}
		return payment;
	}

	public YYPayment createPayment(final byte[] logo) {
		YYPayment payment = null;
		try {
			final Class<?> clz = classLoader.loadClass("com.yy.pay.PaymentFactory");
			final Method method = clz.getMethod("createPayment", byte[].class);
			// The array is wrapped explicitly so it reaches the plugin as one byte[] argument.
			payment = new EmbededPayment(classLoader, method.invoke(null, new Object[] { logo }));
		} catch (final Exception e) {
			Log.e("YY", "createPayment Error", e);
			payment = new ErrorPayment();
		}
		return payment;
	}

	/**
	 * Null when the current plugin has no readable version.
	 */
	public String getCurrentVersion() {
		String version = null;
		try {
			version = getEmbeddedVersion(classLoader);
		} catch (final Exception e) {
		}
		return version;
	}

	/**
	 * Reads "pay.version" from embedded.properties inside the given loader and keeps the part
	 * before the first hyphen, so "2.1.0-release" gives "2.1.0". Returns null when the resource is
	 * missing, the property is empty or reading fails.
	 */
	private String getEmbeddedVersion(final DexClassLoader classLoader) {
		String version = null;
		InputStream is = null;
		try {
			is = classLoader.getResourceAsStream("com/yy/pay/sdk/embedded.properties");
			if (is == null)
				return null;
			final Properties prop = new Properties();
			prop.load(new InputStreamReader(is));
			final String str = prop.getProperty("pay.version");
			if (!TextUtils.isEmpty(str)) {
				final String[] fs = str.split("-");
				version = fs[0];
			}
		} catch (final Exception e) {
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (final IOException e) {
			}
		}
		return version;
	}

	/**
	 * Switches plugins only when the file exists, its MD5 matches md5Value, and the version read
	 * from inside it equals the expected version ignoring case. Then the new loader takes over,
	 * the preferences are updated so the next process start picks it up through loadApk, and the
	 * plugin is initialized.
	 */
	public boolean reload(final String fileName, final String version, final String md5Value) {
		boolean ok = false;
		final SharedPreferences sp = applicationContext.getSharedPreferences("yy_pay", Context.MODE_PRIVATE);
		final File file = applicationContext.getFileStreamPath(fileName);
		if (TextUtils.isEmpty(md5Value) || !file.exists() || !Md5Util.checkMd5(file, md5Value)) {
			Log.e("YYYY", "UpgradeThread-Md5 Error-" + version);
			return false;
		}
		final DexClassLoader classLoader = new DexClassLoader(//
				file.getAbsolutePath(), // dex path
				file.getParent(), // optimized output dir
				null, // library paths
				ClassLoader.getSystemClassLoader() // parent classloader
		);
		// Read from the candidate loader, not the active one, so a file with the wrong contents
		// never replaces working code.
		final String embeddedVersion = getEmbeddedVersion(classLoader);
		if (version.equalsIgnoreCase(embeddedVersion)) {
			this.classLoader = classLoader;
			sp.edit().putString("version", version).putString("file", fileName).putString("md5", md5Value).commit();
			init(application);
			Log.i("YYYY", "reload-" + version);
			ok = true;
		} else {
			Log.e("YYYY", "UpgradeThread-Version Error-" + version + "<>" + embeddedVersion);
		}
		return ok;
	}

}
