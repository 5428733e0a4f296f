/*
 * Routes the game's payment, analytics and pause calls to CarrierSdk, using the activity in
 * GameActivity.me, and asks before ending the process on exit. payfee reads _payPropID when it
 * runs and _isRefreshBean when the result arrives, so both must be set beforehand.
 */
package com.valsaren.iplay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.valsaren.base.GameActivity;
import com.valsaren.base.PayRetProgressDialog;

import java.util.HashMap;
import java.util.Map;

import carrier.sdk.CarrierSdk;

public class EgamePaySdk {
	public static String _PaySerial = "";
	public static boolean _isRefreshBean = false;
	public static int _payPropID = 0;
	public static boolean _isZhifubao = false;

	public static void init() {
		CarrierSdk.init(GameActivity.me);
	}

	public static void payfee(int userID, int yuan, int type) {
		// The serial is the user ID's digits followed by the current milliseconds: user 42 at 1234
		// ms gives "421234".
		_PaySerial = userID + "" + System.currentTimeMillis();
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("serial", _PaySerial);
		order.put("yuan", String.valueOf(yuan));
		order.put("propId", String.valueOf(_payPropID));
		order.put("type", String.valueOf(type));
		CarrierSdk.pay(GameActivity.me, order, new CarrierSdk.PayListener() {
			@Override
			public void onPayResult(Map<String, String> order, boolean paid) {
				if (GameActivity.isPayZhiFuBaoFromWeb) {
					// The flag is cleared before the result goes to the handler, so a later
					// payment answers the page only if the flag is set again.
					GameActivity.isPayZhiFuBaoFromWeb = false;
					GameActivity.handler.sendEmptyMessage(paid ? GameActivity.HANDLER_YIYUAN_SUCCESS : GameActivity.HANDLER_YIYUAN_FAIL);
				}
				if (!paid) {
					GameActivity.showToastTip("支付未成功");
				} else if (_isRefreshBean) {
					// The waiting dialog appears only for a paid order with _isRefreshBean set.
					PayRetProgressDialog.createProgressDialog(GameActivity.me).show();
				}
			}
		});
	}

	public static void onExit() {
		new AlertDialog.Builder(GameActivity.me).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This ends the app's own process at once; 取消 only closes the dialog.
						Process.killProcess(Process.myPid());
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void onEvent(String eventId, HashMap<String, String> values) {
		CarrierSdk.onEvent(GameActivity.me, eventId, values);
	}

	public static void onPause() {
		CarrierSdk.onPause(GameActivity.me);
	}
}
