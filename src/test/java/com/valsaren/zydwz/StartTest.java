/*
 * Checks, through GameTest's game, web and waitFor, what starting the game from the hall leaves
 * behind and how the channel number follows the SIM's IMSI. The first test also starts a second
 * landlord with WeChat installed, covering WeChat registration, the market log request and that a
 * repeated start adds no shortcut.
 */
package com.valsaren.zydwz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valsaren.base.GameActivity;
import com.valsaren.base.Utility;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import carrier.sdk.CarrierSdk;
import stubs.host.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends GameTest {
	@Test
	public void startSetsTheGameUp() throws Exception {
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The hallIntent extras give id 10001, nickname player, password secret and 500 beans,
		// joined by spaces; the account player01 is not part of it.
		assertEquals("10001 player secret 500", GameActivity.getHallUserInfo());
		assertEquals("80001", GameActivity.getMarketID());
		assertTrue(new File(Utility.getDownLoadDir()).isDirectory());
		assertTrue(CarrierSdk.calls.contains("init"));
		long shortcuts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
		assertEquals(1, shortcuts);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(game.getPackageManager()).installPackage(wechat);
		Robolectric.buildActivity(landlord.class, GameStart.hallIntent()).setup();
		assertTrue(((WXAPIFactory.StandInApi) landlord.api).registered);
		waitFor(() -> web.requests.size() > 0);
		String log = web.requests.get(0);
		assertTrue(log, log.startsWith("GET http://mhall.play.cn/ajax_data/AddMarketLog.ashx?MarketID=80001&GameID=33&imsi=")
				&& log.endsWith("&mac=02:00:00:00:00:00&imei=&VersionNo=1"));
		assertEquals("a second start adds no shortcut", 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
	}

	@Test
	public void theChannelFollowsTheImsi() {
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// Expected channel by IMSI prefix: 46003 gives 1, 46001 gives 3, 46000, 46002 and 46007
		// give 2, and any other, here 310260, gives 4.
		String[][] cases = {{"460030000000001", "1"}, {"460010000000001", "3"}, {"460000000000001", "2"},
				{"460020000000001", "2"}, {"460070000000001", "2"}, {"310260000000001", "4"}};
		for (String[] c : cases) {
			shadowOf(phone).setSubscriberId(c[0]);
			// setChanel reads the subscriber id again on each call, so setting it first is enough;
			// the IMSI is the assertion message, so a failure names its case.
			GameActivity.setChanel();
			assertEquals(c[0], Integer.parseInt(c[1]), GameActivity._nChannel);
		}
	}
}
