/*
 * Runs a self-rescheduling upgrade check for the embedded SDK package, reached only through
 * start() since each run ends by arranging the next one. A run with network access asks the
 * upgrade endpoint for a properties file describing the newest version. If that version is newer
 * than the one reported by EmbededSDK, it fetches the checksum, downloads the file into
 * app-private storage, verifies it with Md5Util and hands it to EmbededSDK.reload. The static
 * retries counter is shared by all instances and sets the delay before the next run, and a
 * connectivity broadcast receiver stands in for the timer while the device is offline.
 */
package com.yy.platform.sdks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.yy.pay.sdk.util.HttpUtil;
import com.yy.platform.sdks.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 升级线程
 */
public class UpgradeThread extends Thread {
    /**
     * Upper bound for the shared failure counter: a run that pushes retries to this value resets
     * it to 1 instead, so the retry delay cycles from 2 up to 24 hours and starts again.
     */
    public static final int RETRY_LIMIT = 24;

    /**
     * 失败重试次数
     */
    private static AtomicInteger retries = new AtomicInteger(0);
    /**
     * Used for system services, file storage and receiver registration; the receiver and
     * schedule() go through its application context.
     */
    private final Context context;

    /**
     * 网络状态监听广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Fires once per registration: it removes itself before starting a fresh thread, so later
        // connectivity broadcasts do not spawn more checks until schedule() registers it again.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                UpgradeThread.this.context.getApplicationContext().unregisterReceiver(receiver);
                new UpgradeThread(context.getApplicationContext()).start();
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * 检查线程
     *
     * @param context 上下文
     */
    public UpgradeThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (isNetworkAvailable()) {
            Log.i("YYYY", "UpgradeThread-Start");
            // Counts this attempt before the check runs, so a failed run leaves the counter at
            // least 1 and schedule() picks the hourly backoff.
            if (retries.incrementAndGet() >= RETRY_LIMIT) {
                retries.set(1);
            }
            try {
                // A true result means no retry is needed (up to date, no version offered, or
                // reload attempted), so the counter returns to 0 and the next check comes a day
                // later.
                if (checkUpgrade()) {
                    retries.set(0);
                }
            } catch (Exception ignore) {
            } finally {
                // Exceptions from checkUpgrade, including NumberFormatException from
                // compareVersion, are swallowed here, and the next run is still scheduled.
                schedule();
            }
        } else {
            schedule();
        }
    }

    /**
     * 网络是否可用
     */
    private boolean isNetworkAvailable() {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 检查升级
     */
    private boolean checkUpgrade() throws NoSuchAlgorithmException, IOException, KeyManagementException, URISyntaxException {
        HttpClient client = HttpUtil.createClient(context);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("package", "pay"));
        params.add(new BasicNameValuePair("version", getSDKVersion()));
        String query = URLEncodedUtils.format(params, "UTF-8");

        URI uri = URIUtils.createURI("https", "update.example", -1, "/safe_api/upgrade/jar", query, null);
        HttpGet get = new HttpGet(uri);
        HttpResponse response = client.execute(get);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            Log.e("YYYY", "UpgradeThread-Http Status:" + response.getStatusLine().getStatusCode());
            return false;
        }
        String content = EntityUtils.toString(response.getEntity(), "UTF-8");
        Properties properties = new Properties();
        // The response body is parsed as Java properties; the keys version, md5 and download are
        // read from it.
        properties.load(new StringReader(content));
        String version = properties.getProperty("version");
        String md5url = properties.getProperty("md5");
        String download = properties.getProperty("download");
        if (TextUtils.isEmpty(version)) {
            Log.i("YYYY", "UpgradeThread-Empty Version");
            return true;
        }
        String currentVersion = getCurrentVersion();
        if (!TextUtils.isEmpty(currentVersion)) {
            // Skips the download when the installed version equals or is newer than the offered
            // one, e.g. current "2.1" against offered "2.0" gives 2.
            if (compareVersion(currentVersion, version) >= 0) {
                Log.i("YYYY", "UpgradeThread-Version Equals");
                return true;
            }
        }

        // 读取md5的值
        String md5Value = getMd5Value(md5url);
        // A non-200 checksum response yields "", which counts as a failure and keeps the hourly
        // retry.
        if (TextUtils.isEmpty(md5Value)) {
            Log.e("YYYY", "UpgradeThread-Empty Md5");
            return false;
        }

        // 开始下载文件
        String fileName = MessageFormat.format("yy_pay_{0}.apk", version);
        // The file lives in app-private storage under a name built from the offered version, and
        // every failure path below deletes it.
        File file = context.getFileStreamPath(fileName);
        if (!download(fileName, download)) {
            Log.e("YYYY", "UpgradeThread-Download Error");
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return false;
        }
        if (!Md5Util.checkMd5(file, md5Value)) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            Log.e("YYYY", "UpgradeThread-Md5 Failed");
            return false;
        }
        // A failed reload still returns true, so a file that downloads and verifies but does not
        // load is not retried hourly.
        if (!EmbededSDK.getInstance(context).reload(fileName, version, md5Value)) {
            Log.e("YYYY", "UpgradeThread-Load Error");
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return true;
        }
        return true;
    }

    /**
     * 比较版本大小
     *
     * @return 等于0, 相同版本,大于0 version1 > version2, 小于0 version1<version2
     */
    public static int compareVersion(String version1, String version2) {
        // Compares numeric dot-separated parts left to right and returns the 1-based index of the
        // first difference, signed. Example: "1.2.3" against "1.3" differs at index 1 with 2 < 3,
        // giving -2. A non-numeric part throws NumberFormatException.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < parts1.length; i++) {
            if (i >= parts2.length) {
                // version1 has more parts and all shared parts matched, e.g. "1.2.0" against "1.2"
                // returns 3, so the longer version counts as greater.
                return i + 1;
            }
            int v1 = Integer.parseInt(parts1[i]);
            int v2 = Integer.parseInt(parts2[i]);
            if (v1 > v2) {
                return i + 1;
            }
            if (v1 < v2) {
                return -1 - i;
            }
        }
        // version2 is longer with equal shared parts, e.g. "1.2" against "1.2.0" gives -3.
        if (parts1.length < parts2.length) {
            return -1 - parts1.length;
        }
        return 0;
    }

    /**
     * 获取当前版本
     */
    private String getCurrentVersion() {
        return EmbededSDK.getInstance(context).getCurrentVersion();
    }

    /**
     * 下载升级文件
     */
    private boolean download(String fileName, String download) throws NoSuchAlgorithmException, IOException, KeyManagementException {
        boolean result = false;
        HttpClient client = HttpUtil.createClient(context);
        HttpGet get = new HttpGet(download);
        HttpResponse response = client.execute(get);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return false;
        }
        File file = context.getFileStreamPath(fileName);
        // Removing any earlier file first makes the MODE_APPEND open below start from an empty
        // file instead of adding to old bytes.
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_APPEND);
            inputStream = response.getEntity().getContent();
            byte[] buff = new byte[1024];
            int nReaded = inputStream.read(buff);
            // Copies in 1024-byte chunks until read returns -1; any exception while copying is
            // swallowed and leaves result false.
            while (nReaded > 0) {
                outputStream.write(buff, 0, nReaded);
                nReaded = inputStream.read(buff);
            }
            result = true;
        } catch (Exception ignore) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return result;
    }

    /**
     * 读取升级文件的MD5值
     */
    private String getMd5Value(String md5url) throws NoSuchAlgorithmException, IOException, KeyManagementException {
        HttpClient client = HttpUtil.createClient(context);
        HttpGet get = new HttpGet(md5url);
        HttpResponse response = client.execute(get);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return "";
        }
        String md5 = EntityUtils.toString(response.getEntity());
        // Keeps only the text before the first space, so a body such as "hash  filename" yields
        // just the hash.
        return md5.split(" ")[0];
    }

    /**
     * 获取SDK版本
     */
    private static String getSDKVersion() throws IOException {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/yy/pay/sdk/pay.properties");
        Properties properties = new Properties();
        try {
            properties.load(new InputStreamReader(inputStream));
        } finally {
            inputStream.close();
        }
        // Reads pay.version from a classpath resource and drops everything from the first hyphen,
        // e.g. "3.1.0-beta" becomes "3.1.0".
        return getMainVersion(properties.getProperty("pay.version"));
    }

    private static String getMainVersion(String version) {
        String[] parts = version.split("-");
        return parts[0];
    }

    /**
     * 设置调度
     */
    private void schedule() {
        // Delay after the run: with retries at n > 0 it is (n + 1) hours, e.g. 1 gives 2 hours and
        // 23 gives 24 hours; with retries at 0 it is one day.
        if (isNetworkAvailable()) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the one-shot timer from inside its task ends the timer's
                    // background thread before the next check starts.
                    timer.cancel();
                    new UpgradeThread(context).start();
                }
            }, (retries.get() > 0 ? (retries.get() + 1) * DateUtils.HOUR_IN_MILLIS : DateUtils.DAY_IN_MILLIS));
        } else {
            // 当前没有网络，注册网络监听广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            // With no network, no timer is set; the receiver starts the next check on the first
            // connectivity or Wi-Fi state broadcast.
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }
}
