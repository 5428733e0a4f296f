/*
 * Static helpers for the game: network and Wi-Fi checks through the activity in GameActivity.me,
 * and plain-text HTTP reads and file downloads with a 10 s connect and read timeout. It also looks
 * up the app version, manifest meta-data and telephony IDs, makes MD5 hex, and handles the
 * download folder and free space on external storage. downLoadFileEx runs on the caller's thread
 * and reports only through the Handler it is given, using the WHAT_ codes.
 */
package com.valsaren.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class Utility {
	// what UpdateHandler reads from a download
	public static final int WHAT_DOWNLOAD_PROGRESS = 3;
	/**
	 * A progress message carries the whole percent, 0 to 100, in arg1; done and error messages
	 * carry nothing else.
	 */
	public static final int WHAT_DOWNLOAD_DONE = 4;
	public static final int WHAT_DOWNLOAD_ERR = 7;
	private static final int TIMEOUT = 10000;

	/**
	 * These hold the last results of isNetworkAvailable and isWifiAvailable, and change only when
	 * one of those methods runs.
	 */
	public static boolean _isNetworkAvailable = false;
	public static boolean _isWifiAvailable = false;

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) GameActivity.me.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetwork();
		_isNetworkAvailable = info != null && info.isConnected();
		return _isNetworkAvailable;
	}

	public static boolean isWifiAvailable() {
		// This also refreshes _isNetworkAvailable; the network type is read only once a connected
		// network has been found.
		_isWifiAvailable = isNetworkAvailable() && getActiveNetwork().getType() == ConnectivityManager.TYPE_WIFI;
		return _isWifiAvailable;
	}

	private static HttpURLConnection open(String strUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** The text a URL answers, or "" when it can't be had. */
	public static String getResultFromURL(String strUrl) {
		StringBuilder result = new StringBuilder();
		try {
			// Lines are joined without their line breaks, so an answer of "1\n2" gives "12". Any
			// IOException, a timeout included, gives "", just as an empty answer would.
			BufferedReader in = new BufferedReader(new InputStreamReader(open(strUrl).getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				result.append(line);
			}
			in.close();
		} catch (IOException e) {
			Log.v("Ai", "getResultFromURL " + strUrl + " " + e);
			return "";
		}
		return result.toString();
	}

	/**
	 * This gives exactly what getResultFromURL gives.
	 */
	public static String getResultFromURL2(String strUrl) {
		return getResultFromURL(strUrl);
	}

	public static String getStringFromUrl(String strUrl) {
		return getResultFromURL(strUrl);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getIMSI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

	public static String getIMEI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/** A manifest meta-data value of the application, or null. */
	public static Object getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// The result is null both when the manifest has no meta-data and when the key is
			// absent.
			return info.metaData == null ? null : info.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// Masking with 0xff keeps each byte in 0..255, so byte -1 prints as ff, and the 16
				// digest bytes give 32 lowercase hex digits. Any failure, a null s included, gives
				// "".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDownLoadDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/zydwz";
	}

	public static void createDownLoadDir() {
		new File(getDownLoadDir()).mkdirs();
	}

	public static boolean isFileExistInStorage(String fileName) {
		return new File(getDownLoadDir(), fileName).exists();
	}

	/** Free space on the SD card, in MB. */
	public static long getSDcardAvailSpace() {
		return getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/** Free space where path lies, in MB. */
	public static long getAvailableSpace(String path) {
		StatFs stat = new StatFs(path);
		// Widening to long before multiplying keeps the product from overflowing int: 1,000,000
		// free blocks of 4096 bytes are 4,096,000,000 bytes, and / 1,048,576 that is 3906 MB,
		// rounded down.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / (1024L * 1024L);
	}

	/** Downloads strUrl into fileName, telling handler the percent, then done or error. */
	public static void downLoadFileEx(Handler handler, String strUrl, String fileName) {
		try {
			HttpURLConnection conn = open(strUrl);
			// This is -1 when the server sends no length; then no progress is sent and the length
			// check below is skipped.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(fileName);
			byte[] buffer = new byte[8192];
			long done = 0;
			int percent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// percent starts at -1, so the first chunk always reports; after that only a
				// change of whole percent does. A 1,000,000-byte file read in 8192-byte chunks
				// sends 0 first, and at most 101 messages in all.
				if (total > 0 && done * 100 / total != percent) {
					percent = (int) (done * 100 / total);
					handler.sendMessage(handler.obtainMessage(WHAT_DOWNLOAD_PROGRESS, percent, 0));
				}
			}
			out.close();
			in.close();
			// A body that differs from the announced length ends as an error, after the partial
			// file has already been written.
			if (total > 0 && done != total) {
				throw new IOException("got " + done + " of " + total + " bytes");
			}
			handler.sendEmptyMessage(WHAT_DOWNLOAD_DONE);
		} catch (IOException e) {
			Log.v("Ai", "downLoadFileEx " + strUrl + " " + e);
			handler.sendEmptyMessage(WHAT_DOWNLOAD_ERR);
		}
	}

	/** As downLoadFileEx, but a file already there whole (fileSize bytes) is kept. */
	public static void downLoadFileExist(Handler handler, String strUrl, String fileName, long fileSize) {
		// A missing file has length 0, so a fileSize of 0 or less always downloads. A match
		// reports 100 percent and done, as a finished download would.
		if (fileSize > 0 && new File(fileName).length() == fileSize) {
			handler.sendMessage(handler.obtainMessage(WHAT_DOWNLOAD_PROGRESS, 100, 0));
			handler.sendEmptyMessage(WHAT_DOWNLOAD_DONE);
		} else {
			downLoadFileEx(handler, strUrl, fileName);
		}
	}
}
