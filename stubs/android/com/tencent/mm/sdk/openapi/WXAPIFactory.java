/*
 * Stand-in for the WeChat SDK. WeChat counts as installed when the package com.tencent.mm is on the
 * device; its supported API level is that package's versionCode. Requests are kept in sent, not
 * delivered. handleIntent turns the extras of WeChat's answer (wx_errcode, wx_code, wx_state) into a
 * SendAuth.Resp for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context, appId);
	}

	public static class StandInApi implements IWXAPI {
		private final Context context;
		public String appId;
		public boolean registered;
		public final List<BaseReq> sent = new ArrayList<BaseReq>();

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		public boolean isWXAppInstalled() {
			return getWXAppSupportAPI() > 0;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			registered = isWXAppInstalled();
			return registered;
		}

		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			sent.add(req);
			System.out.println("[wechat] request " + req.getClass().getName() + " " + req.transaction);
			return true;
		}

		public int getWXAppSupportAPI() {
			try {
				return Math.max(1, context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra("wx_errcode")) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra("wx_errcode", -1);
			resp.code = intent.getStringExtra("wx_code");
			resp.state = intent.getStringExtra("wx_state");
			handler.onResp(resp);
			return true;
		}
	}
}
