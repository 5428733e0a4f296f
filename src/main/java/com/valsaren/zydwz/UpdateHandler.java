/*
 * Receives every update-flow message and turns it into UI: update prompts, a progress notification
 * and dialog, the installer launch, and error dialogs. Messages come from landlord's check thread
 * (0, 1), its download threads and the Utility routines they call (2, progress, done, 5, 6,
 * error), and clickUpdateCallbyCpp (8). All state lives in landlord's static fields and
 * landlord.me, so onCreate and initUpdate must have run first. Outcomes go back to native code
 * through nativeCheckVersionBack.
 */
package com.valsaren.zydwz;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valsaren.base.Utility;

import java.io.File;
import java.io.IOException;

class UpdateHandler extends Handler {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // non-forced update
			landlord.me.showUpdate();
			landlord.nativeCheckVersionBack(2);
			break;
		// A forced update starts downloading without asking when Utility's Wi-Fi flag is set;
		// otherwise the user must confirm through showUpdate.
		case 1: // forced update
			landlord.nativeCheckVersionBack(1);
			if (Utility._isWifiAvailable) {
				landlord.isInWifi = true;
				landlord.updateClicked();
			} else
				landlord.me.showUpdate();
			break;
		// The notification gets the shared remote views and a PendingIntent with an empty intent,
		// so tapping it does nothing yet; the next progress message posts it.
		case 2: // downloading
			landlord.me.notification.contentView = landlord.me.mRemoteViews;
			Intent intent = new Intent();
			landlord.me.mPendingIntent = PendingIntent.getActivity(landlord.me, 0, intent, 0);
			landlord.me.notification.contentIntent = landlord.me.mPendingIntent;
			landlord.createMyProgressDialog();
			Toast.makeText(landlord.me, landlord.me.strToastUpdate, Toast.LENGTH_LONG).show();
			break;
		// arg1 is a percentage on a 0-100 scale: for arg1 = 37 the bar shows 37 of 100, the label
		// and dialog read 37%, and getUpdateProgress returns 37.
		case Utility.WHAT_DOWNLOAD_PROGRESS:
			// receiver the downloading size , user a notification
			Log.e("Ai", "WHAT_TIP_DOWN_PROGRESS :pencent "+msg.arg1);
			landlord.me.mRemoteViews.setProgressBar(R.id.progressBar, 100,msg.arg1, false);
			landlord.me.mRemoteViews.setTextViewText(R.id.percent, msg.arg1+ "%");
			landlord.me.notification.contentView = landlord.me.mRemoteViews;
			landlord.me.mNotificationManager.notify(R.drawable.icon, landlord.me.notification);

			if (landlord.myProgressDialog != null) {
				landlord.myProgressDialog.setMessage("拼命为您更新游戏" + "("+ msg.arg1 + "%)，请稍等...");
			}
			landlord._curUpdateProgress = msg.arg1;

			break;
		case Utility.WHAT_DOWNLOAD_DONE:
			// creat a window for installing
			if (landlord.strLocalDownloadPath != null) {
				String[] cmd = { "chmod", "644", landlord.strLocalDownloadFileName };
				try {
					Runtime.getRuntime().exec(cmd);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Intent mAppIntent = new Intent();
			mAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mAppIntent.setAction("android.intent.action.VIEW");
			Log.v("Ai", "open apk ,name is : "+landlord.strLocalDownloadFileName);
		    mAppIntent.setDataAndType(Uri.fromFile(new File(landlord.strLocalDownloadFileName)),"application/vnd.android.package-archive");
		    
			landlord.me.mPendingIntent = PendingIntent.getActivity(landlord.me, 0, mAppIntent, 0);
			landlord.me.notification.contentView = landlord.me.mRemoteViews;
			landlord.me.notification.contentIntent = landlord.me.mPendingIntent;
			landlord.me.mNotificationManager.notify(R.drawable.icon,landlord.me.notification);

			// The installer intent is launched now and also kept as the notification's tap target.
			landlord.me.startActivity(mAppIntent);
			if (landlord.myProgressDialog != null) {
				landlord.myProgressDialog.cancel();
				landlord.myProgressDialog = null;
			}
			landlord.isDownLoadApk = false;
			landlord._isUpdateDownloadSucceed = true;
			// Forced updates (type 1, also set by message 8) end in a dialog whose only button
			// kills the process; optional ones hand control back to native code with 2.
			if(landlord._updateMsg.updateType ==1){//强制更新
				landlord.showExit("下载成功","恭喜您已下载最新版本");
			}
			else{
				landlord.nativeCheckVersionBack(2);
			}
			Toast.makeText(landlord.me, landlord.me.strToastUpdate, Toast.LENGTH_LONG).show();
		
			break;
		case 5: // sdcard not ready
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(landlord.me);
			mBuilder.setNegativeButton("确定",new SdcardErrorOkListener(this)).setMessage(landlord.me.strSdcardNotAvail).setTitle(landlord.me.strSdcardNotAvailTitle).show();
			if (landlord.myProgressDialog != null) {
				landlord.myProgressDialog.cancel();
				landlord.myProgressDialog = null;
			}
			
			if(landlord._updateMsg.updateType == 1){
				landlord.showExit("下载失败","您的SD卡错误");
			}else{
				landlord.nativeCheckVersionBack(2);
			}

			break;
		case 6: // sdcard capal not have enough
			AlertDialog.Builder mBuilderS = new AlertDialog.Builder(landlord.me);
			mBuilderS.setNegativeButton("确定",new SpaceErrorOkListener(this)).setMessage("SD卡空间不足!").setTitle(landlord.me.strSdcardNotAvailTitle).show();
			if (landlord.myProgressDialog != null) {
				landlord.myProgressDialog.cancel();
				landlord.myProgressDialog = null;
			}
			
			if(landlord._updateMsg.updateType == 1){
				landlord.showExit("下载失败","您的SD卡空间不足");
			}else{
				landlord.nativeCheckVersionBack(2);
			}
			break;
		// Each error while fewer than 5 retries have run starts a RetryRunnable, which waits ten
		// seconds and calls updateClicked again, so the sixth error in total is the one that gives
		// up.
		case Utility.WHAT_DOWNLOAD_ERR: // retry up to 5 times
			Log.v("Ai", " Utility.WHAT_DOWNLOAD_ERR retryUpdateTimes = "+landlord.retryUpdateTimes);
			if (landlord.retryUpdateTimes < 5){
				new Thread(new RetryRunnable(this)).start();
				landlord.retryUpdateTimes += 1;
				break;
			}
			if (landlord.myProgressDialog != null){
				landlord.myProgressDialog.cancel();
				landlord.myProgressDialog = null;
			}
			landlord.isDownLoadApk = false;
			if (landlord._updateMsg.updateType == 1) {
				landlord.showExit("下载失败", "连接网络失败");
			} else {
				landlord.showToastTip("连接网络下载失败");
				landlord.nativeCheckVersionBack(2);
			}
			break;
		// Marks the update as forced before downloading, so a later success, storage error or
		// final failure ends with the exit dialog.
		case 8: // click to update
			landlord._updateMsg.updateType = 1;	
			Log.v("Ai", " Utility.WHAT_CLICK_TO_UPDATE ");
			landlord.updateClicked();
			break;
		}
		super.handleMessage(msg);
	}
}
