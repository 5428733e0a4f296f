/*
 * Hands each incoming intent to the WeChat API, both at creation and when the running activity is
 * reused, and closes after any response. Only a successful SendAuth response passes its code to
 * GameActivity.LoginCodeCallBack.
 */
package com.valsaren.zydwz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valsaren.base.GameActivity;
import com.valsaren.zydwz.landlord;

/** WeChat answers here (the SDK's fixed name); a granted sign-in's code goes to the game. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, landlord.APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent means later getIntent calls see it rather than the first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ERR_OK && resp instanceof SendAuth.Resp) {
			GameActivity.LoginCodeCallBack(((SendAuth.Resp) resp).code);
		}
		finish();
	}
}
