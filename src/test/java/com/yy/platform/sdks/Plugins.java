/*
 * resetSdk clears EmbededSDK's private static instance by reflection, so the next getInstance
 * builds a new SDK and reloads a plug-in. plugin copies the bundled plug-in zip entry by entry
 * into the given file, rewriting only com/yy/pay/sdk/embedded.properties. UpgradeTest uses the
 * copies both as installed upgrades and as the files its server offers.
 */
package com.yy.platform.sdks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Test helpers: a fresh EmbededSDK per test, and copies of the stand-in plug-in under other versions.
 */
final class Plugins {
	/**
	 * The bundled plug-in's class-path resource name; EmbededSDKTest hides this name to simulate a
	 * missing plug-in.
	 */
	static final String EMBEDDED = "com/yy/pay/sdk/embedded_pay";

	/** EmbededSDK.instance is static and would outlive the test's application. */
	static void resetSdk() throws Exception {
		Field instance = EmbededSDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Writes the bundled stand-in plug-in to file, its pay.version set to version. */
	static File plugin(File file, String version) throws Exception {
		try (InputStream in = Plugins.class.getClassLoader().getResourceAsStream(EMBEDDED);
				ZipInputStream zip = new ZipInputStream(in);
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// A fresh entry carries only the name, so the rewritten properties body can't
				// clash with the old entry's recorded size or CRC.
				out.putNextEntry(new ZipEntry(entry.getName()));
				// The rewritten properties entry holds only the pay.version line; any other key
				// from the original entry is dropped.
				out.write(entry.getName().equals("com/yy/pay/sdk/embedded.properties")
						? ("pay.version=" + version + "\n").getBytes() : zip.readAllBytes());
			}
		}
		return file;
	}
}
