/*
 * Exercises plug-in upgrades against UpgradeServer, which offers the newest plug-in file from a
 * temporary folder. The files are written with Plugins.plugin at chosen versions, the SDK is reset
 * before each test and the server is stopped after it. Progress shows in the "yy_pay" preferences
 * under the keys version, file and md5, in files named yy_pay_<version>.apk in the app's file
 * directory, and in log lines under the tags YYYY and YYE. Background work is awaited by polling.
 */
package com.yy.platform.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.UpgradeServer;

/**
 * An installed upgrade at start, and upgrades from the update server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	@Rule
	public TemporaryFolder serverFolder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the SDK reads at start, where an installed upgrade is recorded.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("yy_pay", Context.MODE_PRIVATE);
	private UpgradeServer server;

	@Before
	public void freshSdk() throws Exception {
		Plugins.resetSdk();
	}

	@After
	public void stopServer() {
		// The server binds the fixed port 443, so it must be stopped before the next test can
		// start another.
		if (server != null)
			server.stop();
	}

	/**
	 * Polls at most 400 times at 50 ms, about 20 s, running the main looper's posted work each
	 * time, then fails if the condition still doesn't hold.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Counts log lines under the tag whose text equals the message exactly.
	 */
	private static long logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
	}

	@Test
	public void loadsAnInstalledUpgradeOnlyWithItsMd5() throws Exception {
		// An upgrade recorded with the right md5 is loaded as soon as getInstance builds the SDK.
		File installed = Plugins.plugin(app.getFileStreamPath("yy_pay_2.0.0.apk"), "2.0.0");
		prefs.edit().putString("version", "2.0.0").putString("file", installed.getName())
				.putString("md5", UpgradeServer.md5(installed)).commit();
		assertEquals("2.0.0", EmbededSDK.getInstance(app).getCurrentVersion());

		Plugins.resetSdk();
		// After the md5 is changed, the SDK falls back to the bundled 1.0.0, deletes the installed
		// file and removes the version and md5 keys.
		prefs.edit().putString("md5", "0123456789abcdef0123456789abcdef").commit();
		assertEquals("1.0.0", EmbededSDK.getInstance(app).getCurrentVersion());
		assertFalse(installed.exists());
		assertFalse(prefs.contains("version"));
		assertFalse(prefs.contains("md5"));
	}

	@Test
	public void downloadsANewerPluginAndReloads() throws Exception {
		// The server holds versions 1.5 and 2.0.0 and offers 2.0.0, because its first part, 2,
		// beats 1.
		Plugins.plugin(new File(serverFolder.getRoot(), "pay-1.5.jar"), "1.5");
		Plugins.plugin(new File(serverFolder.getRoot(), "pay-2.0.0.jar"), "2.0.0");
		server = UpgradeServer.start(serverFolder.getRoot());
		EmbededSDK sdk = EmbededSDK.getInstance(app);
		sdk.init(app);

		await(() -> logged("YYYY", "reload-2.0.0") > 0);
		assertEquals("2.0.0", sdk.getCurrentVersion());
		assertEquals("2.0.0", prefs.getString("version", null));
		assertEquals("yy_pay_2.0.0.apk", prefs.getString("file", null));
		assertEquals(UpgradeServer.md5(app.getFileStreamPath("yy_pay_2.0.0.apk")), prefs.getString("md5", null));
		// There are two init lines: one from sdk.init on the bundled plug-in and one showing that
		// the reloaded plug-in was initialised too.
		assertEquals(2, logged("YYE", "YYEApplication.init " + app));
	}

	@Test
	public void theSameVersionDownloadsNothing() throws Exception {
		// Without any init call, the check still runs once the SDK is built, and an offered
		// version equal to the current one is not downloaded.
		Plugins.plugin(new File(serverFolder.getRoot(), "pay-1.0.0.jar"), "1.0.0");
		server = UpgradeServer.start(serverFolder.getRoot());
		EmbededSDK sdk = EmbededSDK.getInstance(app);

		await(() -> logged("YYYY", "UpgradeThread-Version Equals") > 0);
		assertEquals("1.0.0", sdk.getCurrentVersion());
		assertFalse(app.getFileStreamPath("yy_pay_1.0.0.apk").exists());
	}

	@Test
	public void offlineAConnectivityBroadcastStartsANewCheck() throws Exception {
		// The active network is saved so it can be restored once the offline check has been seen.
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Plugins.plugin(new File(serverFolder.getRoot(), "pay-2.0.0.jar"), "2.0.0");
		server = UpgradeServer.start(serverFolder.getRoot());
		EmbededSDK sdk = EmbededSDK.getInstance(app);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

		// While offline, the SDK registers a receiver for CONNECTIVITY_ACTION and stays on 1.0.0.
		await(() -> !shadowOf(app).getReceiversForIntent(change).isEmpty());
		assertEquals("1.0.0", sdk.getCurrentVersion());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// This broadcast, sent once the network is back, starts a new check that reaches 2.0.0.
		app.sendBroadcast(change);
		await(() -> "2.0.0".equals(sdk.getCurrentVersion()));
	}
}
