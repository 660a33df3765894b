package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.yy.platform.sdks.UpgradeThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipFile;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the plug-in update server (https://update.example), which can't be had here: a
 * small working replacement on the JDK's HTTPS server at 127.0.0.1:443. For package=pay it answers
 * the newest plug-in file in its folder, by the pay.version inside each file, with its md5 and
 * download URLs; it serves those files and their md5 bodies. Its key is the key store named by
 * javax.net.ssl.trustStore (stubs/update.example.p12), which the SDK's client trusts too.
 */
public class UpgradeServer {
	private static final String HOST = "https://update.example/files/";
	private final HttpsServer server;
	private final File folder;

	private UpgradeServer(HttpsServer server, File folder) {
		this.server = server;
		this.folder = folder;
	}

	public static UpgradeServer start(File folder) throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		UpgradeServer upgradeServer = new UpgradeServer(server, folder);
		server.createContext("/", upgradeServer::handle);
		server.start();
		return upgradeServer;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		try {
			if (path.equals("/safe_api/upgrade/jar")) {
				String query = exchange.getRequestURI().getQuery();
				boolean pay = query != null && Arrays.asList(query.split("&")).contains("package=pay");
				body = pay ? newest() : new byte[0];
			} else if (path.startsWith("/files/")) {
				String name = path.substring("/files/".length());
				File file = new File(folder, name.replaceFirst("\\.md5$", ""));
				if (file.isFile())
					body = name.endsWith(".md5") ? (md5(file) + " " + file.getName()).getBytes(StandardCharsets.UTF_8)
							: Files.readAllBytes(file.toPath());
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null && body.length > 0)
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
		} finally {
			exchange.close();
		}
	}

	/** The properties answer for the newest plug-in file, or an empty one when the folder has none. */
	private byte[] newest() throws IOException {
		File newest = null;
		String newestVersion = null;
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			String version = version(file);
			if (version != null && (newestVersion == null || UpgradeThread.compareVersion(version, newestVersion) > 0)) {
				newest = file;
				newestVersion = version;
			}
		}
		if (newest == null)
			return new byte[0];
		return ("version=" + newestVersion + "\nmd5=" + HOST + newest.getName() + ".md5\ndownload=" + HOST
				+ newest.getName() + "\n").getBytes(StandardCharsets.UTF_8);
	}

	/** The main part of the pay.version inside a plug-in file, or null for any other file. */
	private static String version(File file) {
		try (ZipFile zip = new ZipFile(file)) {
			Properties properties = new Properties();
			properties.load(zip.getInputStream(zip.getEntry("com/yy/pay/sdk/embedded.properties")));
			return properties.getProperty("pay.version").split("-")[0];
		} catch (Exception e) {
			return null;
		}
	}

	/** The file's md5 as 32 lowercase hex digits. */
	public static String md5(File file) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
