/*
 * Hosts the native game library and drives its in-app update and WeChat login. An update check
 * runs on a worker thread that parses the server's reply into an UpdateMsg kept in _updateMsg and
 * posts message 0 or 1 to the one UpdateHandler; updateClicked then picks a download location and
 * starts a download thread whose Utility calls report progress and results to that handler.
 * Activity state is shared through static fields, with me set in onCreate, so updateGame must come
 * after onCreate; its first call runs initUpdate to build the notification before checking.
 */
package com.valsaren.zydwz;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.valsaren.base.GameActivity;
import com.valsaren.base.Utility;
import com.valsaren.tools.FileUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class landlord extends GameActivity {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static IWXAPI api;
	/**
	 * Lowest value from getWXAppSupportAPI that isTimeline_supported accepts.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Set only when the download goes into the app's internal files directory; UpdateHandler then
	 * chmods the finished file.
	 */
	static String strLocalDownloadPath = null;
	/**
	 * Holds a directory fragment between steps and the full apk path once isApkDowned or
	 * updateClicked finishes; UpdateHandler installs from it.
	 */
	static String strLocalDownloadFileName = "/Download/";
	static boolean bForceUpdate = false;
	/**
	 * Assigned in onCreate; the static methods use it as their Context, so they fail with a null
	 * pointer if called earlier.
	 */
	public static landlord me = null;
	private static boolean bOpened = false;
	/**
	 * Called with 0 when a check starts, 1 for a forced update, and 2 when a non-forced flow hands
	 * control back to the game.
	 */
	public static native void nativeCheckVersionBack(int nips);

	/* update msg */
	static public class UpdateMsg {
		public String strLatestDownloadURL  = "www.xxx.com";
		public String strTipMsg = "xxx msg";
		public boolean bForceUpdate = false;
		public long apkSize = 0;
		public boolean canClickUpdate = false;
		public int updateType = 0;
	}
	/**
	 * Null until a reply passes the first-field and length tests; showUpdate, isApkDowned and
	 * updateClicked read its fields directly, so they need a completed check.
	 */
	static UpdateMsg _updateMsg = null;
	/* end update msg */

	/* update progress */
	static int _curUpdateProgress = 0;
	public static ProgressDialog myProgressDialog = null;
	/**
	 * Splits the vold.fstab text on single spaces and takes the token two places after each token
	 * containing dev_mount, keeping it if that path exists; for "dev_mount sdcard /mnt/sdcard
	 * auto" that is /mnt/sdcard. A null read gives an empty list.
	 */
	private static ArrayList<String> getDevMountList() {
		ArrayList<String> out = new ArrayList<String>();
		String files = FileUtils.readFile("/system/etc/vold.fstab");
		if (files != null) {
			Log.v("Ai", "getDevMountList " + files);
			String[] toSearch = files.split(" ");
			for (int i = 0; i < toSearch.length; i++) {
				if (toSearch[i].contains("dev_mount")) {
					if (new File(toSearch[i + 2]).exists()) {
						out.add(toSearch[i + 2]);
					}
				}
			}
		}
		return out;
	}
	public static boolean isInWifi = false;
	public static boolean isDownLoadApk = false;
	/**
	 * The single handler every background thread here posts to, so the update's UI work runs on
	 * the looper thread it was created on.
	 */
	private static Handler mHandler = new UpdateHandler();
	static boolean _isUpdateDownloadSucceed = false;
	/**
	 * Counts download retries started by UpdateHandler, which stops retrying at 5.
	 */
	static int retryUpdateTimes = 0;
	/**
	 * Needs api from onCreate. Sends a SendAuth request with scope snsapi_userinfo and state
	 * AuthRequest only when WeChat is installed; otherwise only a toast is shown.
	 */
	public static void sendAuthRequest(){
		if (api.isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
		    req.state = "AuthRequest";
		    api.sendReq(req);
		    showToastTip("正在打开微信授权，请先稍后");
		} else {
			showToastTip("未安装微信客户端，请先安装");
		}
	}
	
	/**
	 * The first call builds the notification in initUpdate, which then checks; later calls only
	 * repeat the check. Native code is told 0 before either.
	 */
	public static void updateGame()
	{
		nativeCheckVersionBack(0);
		if (!bOpened) {
			bOpened = true;
			me.initUpdate();
		} else {
			me.sendCheckUpdate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String packageName = getApplication().getPackageName();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  

		// The IsShortCutExists flag in default preferences makes the shortcut broadcast go out
		// only on the first launch.
		SharedPreferences sharedPreferences = PreferenceManager .getDefaultSharedPreferences(this);
		boolean isExists = sharedPreferences.getBoolean("IsShortCutExists", false);
		if (!isExists) {
			addShortcut();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("IsShortCutExists", true);
			editor.commit();
		}

		Utility.isWifiAvailable();

		// Set after super.onCreate and before any update call, since UpdateHandler and the static
		// helpers reach the activity through me.
		me = this;

		// registerApp runs only when WeChat is installed; sendAuthRequest repeats that check
		// before sending.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		if (api.isWXAppInstalled()) {
			api.registerApp(APP_ID);
			Log.v("Ai", "onCreate13");
		}
	}

	/**
	 * Must run before any download message reaches UpdateHandler, which reuses
	 * mNotificationManager, notification and mRemoteViews. R.drawable.icon doubles as the
	 * notification id, so the cancel clears one left from an earlier run; the bar and label values
	 * set here are replaced by the first progress message.
	 */
	private void initUpdate()
	{
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancel(R.drawable.icon);

		notification.icon = R.drawable.icon;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mRemoteViews = new RemoteViews(getPackageName(),
				R.layout.notification);
		mRemoteViews.setTextViewText(R.id.title,
				getString(R.string.app_name));
		mRemoteViews.setTextViewText(R.id.percent, 45 + "%");
		mRemoteViews.setProgressBar(R.id.progressBar, 100, 45,
				false);
		notification.contentView = mRemoteViews;
		notification.tickerText = "正在下载";

		sendCheckUpdate();
	}

	public void sendCheckUpdate() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String checkUpdateURL = "http://update.example:8088/mobileversion/default1306.aspx?gameid=33&mid="+ UPDATE_ID;
				String result = Utility.getResultFromURL(checkUpdateURL);

				Log.v("Ai", "checkUpdateURL = " + checkUpdateURL + " result = " + result);

				// A null reply fails the second test, not the first, because equalsIgnoreCase
				// returns false for null; empty and null replies both end with 2.
				if (!"".equalsIgnoreCase(result) && result != null) {
					int pos = result.indexOf("#");
					if (pos == -1) {
						Log.v("Ai","sendCheckUpdate can't find #");
						nativeCheckVersionBack(2);
						return;
					} else {
						result = result.substring(0, result.indexOf("#"));
					}
					// Bars become spaces before the split, so a space inside any field also splits
					// it; the tip must contain none to arrive whole.
					result = result.replace("|", " ");
					String[] apkInfo = result.split(" ");

					// 第一个字段须为1才继续
					if (!"1".equalsIgnoreCase(apkInfo[0])) {
						Log.v("Ai","sendCheckUpdate first not 1");
						nativeCheckVersionBack(2);
						return;
					}
					if (apkInfo.length < 5) {
						Log.v("Ai","sendCheckUpdate apkInfo.length < 5");
						nativeCheckVersionBack(2);
						return;
					}
					
					UpdateMsg updatemsg = new UpdateMsg();

					boolean bForce = false;// 是否强制更新 0为非强制更新，其它为强制更新
					if ("0".equalsIgnoreCase(apkInfo[1])) {
						bForce = false;
					} else {
						bForce = true;
					}

					String strLatestVersionCode = apkInfo[2];// 最新版本号
					int versionCode = Integer.parseInt(strLatestVersionCode);
					
					String strLatestVersionName = apkInfo[3];
					String myVersionName = Utility.getAppVersionName(landlord.this);
					// Version names compare as strings character by character, so 1.2 against 1.3
					// is negative and enables the manual-update button even if the version-code
					// test below finds nothing newer.
					if (myVersionName.compareTo(strLatestVersionName) < 0) {
						updatemsg.canClickUpdate = true;
						Log.v("Ai", "my versionName = "
								+ myVersionName + " web versionName = "
								+ strLatestVersionName + " can click to update");
					}

					String strLatestDownloadURL = apkInfo[4];// 下载地址
					updatemsg.bForceUpdate = bForce;
					updatemsg.strLatestDownloadURL = strLatestDownloadURL;

					if (apkInfo.length >= 6) {
						String strTipMsg = apkInfo[5];
						strTipMsg = strTipMsg.replace("\\n", "\n");
						updatemsg.strTipMsg = strTipMsg;
					}

					// Published before the version-code test so canClickUpdateCallbyCpp sees
					// canClickUpdate even when no download follows.
					_updateMsg = updatemsg;

					int myVersionCode = Utility.getAppVersionCode(landlord.this);
					if (myVersionCode >= versionCode) {
						Log.v("Ai","sendCheckUpdate getAppVersionCode(landlord.this) >= versionCode local versioncode = "+ Utility.getAppVersionCode(landlord.this));
						nativeCheckVersionBack(2);
						return;
					}

					// 获取apk文件大小
					long fileLength = 0;
					// Only the content length is read; getContentLength gives -1 when the server
					// sends none, and an exception leaves apkSize at 0. updateClicked compares
					// free space against this value.
					try {
						URL url = new URL(updatemsg.strLatestDownloadURL);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						fileLength = conn.getContentLength();
						conn.disconnect();
						updatemsg.apkSize = fileLength;
					} catch (Exception e) {
						e.printStackTrace();
					}
					_updateMsg = updatemsg;
					Log.v("Ai", "set _updateMsg");

					Message msg = Message.obtain();
					bForceUpdate = bForce;
					// The forced flag sets both the message code UpdateHandler switches on and
					// updateType, which decides its later success and failure paths.
					if (bForceUpdate) {
						_updateMsg.updateType = 1;
						msg.what = 1;// forced update
					} else {
						_updateMsg.updateType = 0;
						msg.what = 0;// non-forced update
					}
					msg.obj = updatemsg;
					mHandler.sendMessage(msg);
					Log.v("Ai", "sendCheckUpdate set updatemsg");
				} else {
					nativeCheckVersionBack(2);
				}
			}
		});
		t.start();
	}

	
	/**
	 * Creates at most one dialog; later calls keep it, and UpdateHandler cancels and nulls it when
	 * a download ends, so the next download gets a fresh one.
	 */
	public static void createMyProgressDialog()
	{
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(me);
			// TODO 返回键是否可以取消ProgressDialog
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}
	}

	/**
	 * The negative button starts updateClicked; the positive one declines, which kills the process
	 * for a forced update and otherwise reports 2. The dialog cannot be dismissed another way.
	 */
	public void showUpdate() {
		AlertDialog.Builder tipNewDialogBuilder = new AlertDialog.Builder(this);
		tipNewDialogBuilder.setMessage(_updateMsg.strTipMsg);
		tipNewDialogBuilder.setCancelable(false);
		tipNewDialogBuilder
		.setTitle("更新提示")
		.setNegativeButton("立即更新",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				updateClicked();
			}
		})
		.setPositiveButton("下次更新",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0,int arg1) {
				if (_updateMsg.bForceUpdate) {
					// 强制退出，杀进程
					Log.v("Ai", "强制更新，杀进程");
					Process.killProcess(Process.myPid());
				}
				// 非强制更新
				nativeCheckVersionBack(2);
			}
		}).show();
	}

	/**
	 * Non-cancelable dialog whose only button kills the process; UpdateHandler ends forced-update
	 * flows with it.
	 */
	public static void showExit(String title,String strTipMsg)
	{
			AlertDialog.Builder tipNewDialogBuilder = new AlertDialog.Builder(me);
			tipNewDialogBuilder.setMessage(strTipMsg);
			tipNewDialogBuilder.setCancelable(false);
			tipNewDialogBuilder.setTitle(title)
			.setPositiveButton("退出游戏",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0,int arg1) {
					Process.killProcess(Process.myPid());
				}
			}).show();
	}

	/**
	 * Posts message 8, which marks the update forced and starts updateClicked, only when the last
	 * check set canClickUpdate.
	 */
	public static void clickUpdateCallbyCpp()
	{
		if (canClickUpdateCallbyCpp()) {
			Message msg = Message.obtain();
			msg.what = 8;// click to update
			mHandler.sendMessage(msg);
		}
	}

	public static boolean canClickUpdateCallbyCpp()
	{
		if (_updateMsg == null) {
			Log.v("Ai", "canClickUpdateCallbyCpp _updateMsg == null ");
			return false;
		}else {
			Log.v("Ai", "canClickUpdateCallbyCpp _updateMsg.canClickUpdate = " + _updateMsg.canClickUpdate);
			return  _updateMsg.canClickUpdate;
		}
	}

	/**
	 * Needs api from onCreate; compares the installed WeChat API level with
	 * TIMELINE_SUPPORTED_VERSION and toasts it in hex either way.
	 */
	public static boolean isTimeline_supported()
	{
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			showToastTip("wxSdkVersion = " + Integer.toHexString(wxSdkVersion) + "\ntimeline supported");
			return true;
		} else {
			showToastTip("wxSdkVersion = " + Integer.toHexString(wxSdkVersion) + "\ntimeline not supported");
			return false;
		}
	}

	public static boolean isInstallWX()
	{
		return api.isWXAppInstalled();
	}

	/**
	 * Returns the last percentage stored by UpdateHandler's progress case.
	 */
	public static int getUpdateProgress()
	{
		return _curUpdateProgress;
	}

	public static boolean isDownLoad()
	{
		return isDownLoadApk;
	}

	/**
	 * Checks the directory first, then dir + "/" + name; both must exist.
	 */
	private static boolean isFileExist(String fileDir,String fileName)
	{
		String dirPath = fileDir + "/";
		File filedir = new File(dirPath);
		if (filedir.exists()) {
			String filePath = dirPath + fileName;
			File downfile = new File(filePath);
			if (downfile.exists()) {
				return true;
			}
		}
		return false;
	}

	private static boolean isApkDowned()
	{
		boolean isFileDowned = false;
		String strLatestDownloadURL = _updateMsg.strLatestDownloadURL;
		String apkName = strLatestDownloadURL
				.substring(strLatestDownloadURL.lastIndexOf("/") + 1);
		String FilePathName = "/Download/";
		boolean sdCardExist = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (sdCardExist) {
			FilePathName = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ FilePathName;
			isFileDowned = isFileExist(FilePathName, apkName);
		}
		if (!isFileDowned) {
			ArrayList<String> devMountList = getDevMountList();

			String path = null;
			// The result follows the last mount that is a writable directory: its path is kept if
			// a timestamped test directory can be made and removed there, otherwise path becomes
			// null.
			for (String devMount : devMountList) {
				File file = new File(devMount);

				if (!file.isDirectory()) {
					continue;
				}
				if (!file.canWrite()) {
					continue;
				}

				path = file.getAbsolutePath();
				String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss")
				.format(new Date());
				File testWritable = new File(path, "test_" + timeStamp);

				if (testWritable.mkdirs()) {
					testWritable.delete();
				} else {
					path = null;
				}
			}
			if (path != null) {
				File sdCardFile = new File(path);
				FilePathName = sdCardFile.getAbsolutePath();
			} else {
				// Falling back to internal storage also sets strLocalDownloadPath, which later
				// triggers the chmod in UpdateHandler.
				FilePathName = me.getFilesDir().getAbsolutePath();
				strLocalDownloadPath = FilePathName;
			}
			isFileDowned = isFileExist(FilePathName, apkName);
		}
		strLocalDownloadFileName = FilePathName + "/" +apkName;
		return isFileDowned;
	}

	/**
	 * Needs a non-null _updateMsg. If the apk is already on disk, downloads with downLoadFileExist
	 * to the found path and known size; otherwise chooses a directory with room, creates the file
	 * and downloads with downLoadFileEx. Either way message 2 is posted before the download call
	 * on the same worker thread. RetryRunnable re-enters here.
	 */
	static void updateClicked() {
		if (isApkDowned()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.what = 2;// downloading
					mHandler.sendMessage(msg);
					Utility.downLoadFileExist(mHandler, _updateMsg.strLatestDownloadURL, strLocalDownloadFileName, _updateMsg.apkSize);
				}
			}).start();
		} else {
			// Resets the path state left by isApkDowned so the new location is built from scratch.
			strLocalDownloadFileName = "/Download/";
			strLocalDownloadPath = null;
			boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			boolean canDown = false;
			if (sdCardExist) // 如果SD卡存在
			{
				// Free space is treated as megabytes and scaled to bytes: 50 MB free gives
				// 52,428,800 bytes, enough for a 30,000,000-byte apk. An apkSize of 0 or -1 passes
				// whenever any space is free.
				if (Utility.getSDcardAvailSpace() * 1024L * 1024L > _updateMsg.apkSize) {
					strLocalDownloadFileName = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ strLocalDownloadFileName;
					Log.v("Ai",
							"updateClicked Utility.getSDcardAvailSpace() >  _updateMsg.apkSize ="
									+ _updateMsg.apkSize);
					canDown = true;
				}
			}
			// Without room on external storage, the same mount probing as isApkDowned picks a
			// directory and the space check is repeated there.
			if (!canDown) {
				ArrayList<String> devMountList = getDevMountList();

				String path = null;
				for (String devMount : devMountList) {
					File file = new File(devMount);

					if (!file.isDirectory()) {
						continue;
					}
					if (!file.canWrite()) {
						continue;
					}

					path = file.getAbsolutePath();
					String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
					File testWritable = new File(path, "test_" + timeStamp);

					if (testWritable.mkdirs()) {
						testWritable.delete();
					} else {
						path = null;
					}
				}
				if (path != null) {
					File sdCardFile = new File(path);
					strLocalDownloadFileName = sdCardFile.getAbsolutePath();
				} else {
					strLocalDownloadFileName = me.getFilesDir()
							.getAbsolutePath();
					strLocalDownloadPath = strLocalDownloadFileName;
				}
				long availSpace = Utility.getAvailableSpace(strLocalDownloadFileName) * 1024L * 1024L;
				if (availSpace > _updateMsg.apkSize) {
					Log.v("Ai", "me.getCacheDir().getAbsolutePath() > _updateMsg.apkSize candown");
					canDown = true;
				}
			}

			// No location has room, so message 6 makes UpdateHandler show the out-of-space dialog.
			if (!canDown) {
				Message msg = Message.obtain();
				msg.what = 6;// sdcard not enough
				mHandler.sendMessage(msg);
				Log.v("Ai", " sdcard not enough");
			} else if (canDown) {
				String strLatestDownloadURL = _updateMsg.strLatestDownloadURL;
				String apkName = strLatestDownloadURL
						.substring(strLatestDownloadURL.lastIndexOf("/") + 1);
				// The directory gets a trailing '/' before mkdirs, then the apk name is appended;
				// a failed mkdirs is only logged and the download still starts.
				strLocalDownloadFileName = strLocalDownloadFileName + "/";
				Log.v("Ai", "strLocalDownloadFileName = "
						+ strLocalDownloadFileName);
				File dir = new File(strLocalDownloadFileName);
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						Log.v("Ai", "create dir fail");// 文件夹创建失败
					}
				}
				strLocalDownloadFileName = strLocalDownloadFileName + apkName;
				File file = new File(strLocalDownloadFileName);
				try {
					if (!file.exists()) {
						file.createNewFile();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				// Makes the new file world-readable, the same mode UpdateHandler applies on
				// completion to internal-storage files.
				String command[] = { "chmod", "644", strLocalDownloadFileName };
				ProcessBuilder builder = new ProcessBuilder(command);

				try {
					builder.start();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				Log.e("Ai", " updateClicked " + strLocalDownloadFileName);
				// Set before the thread starts so isDownLoad reports true at once; UpdateHandler
				// clears it on completion or once retries run out.
				isDownLoadApk = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = 2;// downloading
						mHandler.sendMessage(msg);
						Utility.downLoadFileEx(mHandler, _updateMsg.strLatestDownloadURL, strLocalDownloadFileName);
					}
				}).start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Asks the launcher, through its install-shortcut broadcast, for a home-screen icon that
	 * starts this activity by component name; duplicate=false asks it not to add a second one.
	 */
	private void addShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));

		shortcut.putExtra("duplicate", false);
		ComponentName comp = new ComponentName(getPackageName(),
				"com.valsaren.zydwz.landlord");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		sendBroadcast(shortcut);
	}

	/**
	 * Notification pieces built in initUpdate and updated by UpdateHandler, which posts them under
	 * the id R.drawable.icon.
	 */
	RemoteViews mRemoteViews;
	NotificationManager mNotificationManager;
	Notification notification = new Notification();
	PendingIntent mPendingIntent;
	/**
	 * Texts UpdateHandler shows for storage errors and when a download starts.
	 */
	String strSdcardNotAvail = "客户端更新失败,请检查你的SD卡是否可用!";
	String strSdcardNotAvailTitle = "更新失败";
	String strToastUpdate = "更新版本文件正在下载中,稍后会提示您安装!";
	static {
		System.loadLibrary("game");
	}
}
