package com.valsaren.zydwz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valsaren.base.GameActivity;
import com.valsaren.zydwz.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import stubs.host.NativeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeixinTest extends GameTest {
	/**
	 * Installing again replaces the package, so a later call sets a new API level.
	 */
	private void installWeChat(int apiVersion) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionCode = apiVersion;
		shadowOf(game.getPackageManager()).installPackage(wechat);
	}

	private List<BaseReq> sentToWeChat() {
		return ((WXAPIFactory.StandInApi) landlord.api).sent;
	}

	private void toastSays(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signInAsksWeChatAndItsCodeReachesTheGame() throws Exception {
		installWeChat(0x21020001);
		landlord.sendAuthRequest();
		SendAuth.Req req = (SendAuth.Req) sentToWeChat().get(0);
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("AuthRequest", req.state);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("wx_errcode", 0).putExtra("wx_code", "CODE1").putExtra("wx_state", "AuthRequest")).setup().get();
		waitForCall("nativeReturnLoginCode(CODE1)");
		assertTrue(entry.isFinishing());
		// A refused answer (-4) also closes the activity but reaches the game with nothing, so the
		// call count stays at one.
		WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("wx_errcode", -4)).setup().get();
		waitFor(() -> true);
		assertTrue(refused.isFinishing());
		assertEquals(1, NativeGame.calls.size());
	}

	@Test
	public void withoutWeChatSignInIsRefusedAndTimelineFollowsTheVersion() throws Exception {
		landlord.sendAuthRequest();
		toastSays("未安装微信客户端，请先安装");
		assertFalse(landlord.isInstallWX());
		installWeChat(0x21020000);
		assertTrue(landlord.isInstallWX());
		assertFalse(landlord.isTimeline_supported());
		installWeChat(0x21020001);
		assertTrue(landlord.isTimeline_supported());
	}

	@Test
	public void aShakeReachesTheGameWhileListening() throws Exception {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);
		// shakeCallByCpp registers mShakeListener; a still reading of (0, 0, 9.8) is no shake,
		// while (30, 20, 10) a second later is passed on with its values.
		GameActivity.shakeCallByCpp();
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {0f, 0f, 9.8f}).setTimestamp(1000000000L).build());
		assertTrue(NativeGame.calls.isEmpty());
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {30f, 20f, 10f}).setTimestamp(2000000000L).build());
		assertEquals("nativeShakeRet(true, 30.0, 20.0, 10.0)", NativeGame.calls.get(0));
		GameActivity.shareUnShake();
		assertFalse(shadowSensors.hasListener(GameActivity.mShakeListener));
	}

	@Test
	public void theScreenshotIsSharedToAFriendOrTheTimeline() throws Exception {
		installWeChat(0x21020001);
		File shot = new File(game.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(shot);
		// A real 300x200 PNG, from which each request must carry a non-empty thumbnail.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		GameActivity.setImagePath(shot.getPath(), 0);
		GameActivity.openShare(1);
		GameActivity.openShare(0);
		GameActivity.sendTalk();
		waitFor(() -> sentToWeChat().size() == 3);
		// In call order, openShare(1) goes to a friend, openShare(0) and sendTalk to the timeline.
		int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneTimeline};
		for (int i = 0; i < 3; i++) {
			SendMessageToWX.Req req = (SendMessageToWX.Req) sentToWeChat().get(i);
			assertEquals(scenes[i], req.scene);
			assertEquals(shot.getPath(), req.message.mediaObject.imagePath);
			assertTrue(req.message.thumbData.length > 0);
			assertTrue(req.transaction.startsWith("img"));
		}
	}

	@Test
	public void aShareThatCantBeMadeIsToldAndShakingResumes() throws Exception {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Without WeChat, openShare(1) only toasts and leaves shaking on, as a missing image file
		// does for sendTalk.
		GameActivity.openShare(1);
		toastSays("手机未装载微信，请下载后进行分享");
		assertTrue(shadowOf(sensors).hasListener(GameActivity.mShakeListener));
		GameActivity.shareUnShake();
		installWeChat(0x21020001);
		// none.png is never written, so sendTalk has no image and nothing reaches WeChat.
		GameActivity.setImagePath(new File(game.getFilesDir(), "none.png").getPath(), 0);
		GameActivity.sendTalk();
		toastSays("SD卡容量不足/或没有SD卡...");
		assertTrue(shadowOf(sensors).hasListener(GameActivity.mShakeListener));
		assertTrue(sentToWeChat().isEmpty());
		GameActivity.sendShare();
		toastSays("摇摇斗地主分享中...");
	}
}
