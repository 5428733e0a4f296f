package com.valsaren.zydwz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.valsaren.base.GameActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.host.NativeGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends GameTest {
	/**
	 * The host is never reached: WebStandIn is the JVM's HTTP proxy and answers by path alone, so
	 * serving apk/zydwz.apk answers this URL.
	 */
	private static final String APK_URL = "http://update.example:8088/apk/zydwz.apk";
	private static final String APK_GET = "GET " + APK_URL;
	/**
	 * 50000 zero bytes; installIntent compares the downloaded file with them byte for byte.
	 */
	private final byte[] apk = new byte[50000];

	private void answer(String update) throws Exception {
		serve("mobileversion/default1306.aspx", update);
	}

	private void serveApk() throws Exception {
		serve("apk/zydwz.apk", apk);
	}

	private AlertDialog dialogTitled(String title) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Takes the next started activity through a one-slot array, since the lambda can only write
	 * into an effectively final holder, and checks it is an APK view of a file holding exactly
	 * apk.
	 */
	private Intent installIntent() throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		File file = new File(started[0].getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Thread.sleep(300); // the chmod runs apart
		// After the delay the file must not be writable by others.
		assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		return started[0];
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndOpened() throws Exception {
		// The answer is |-separated and ends with #; a first field of 0, a second of 1 (forced),
		// or a third of 1 with version 1.0 change what happens.
		answer("1|0|2|1.1|" + APK_URL + "|有新版本#");
		serveApk();
		landlord.updateGame();
		AlertDialog offer = dialogTitled("更新提示");
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 立即更新
		installIntent();
		// A finished download leaves progress at 100, the download flag cleared and one
		// notification; the callbacks end up 0, then 2 twice.
		assertEquals(100, landlord.getUpdateProgress());
		assertFalse(landlord.isDownLoad());
		assertEquals(1, shadowOf(game.mNotificationManager).getAllNotifications().size());
		waitFor(() -> NativeGame.calls.size() == 3);
		assertEquals(Arrays.asList("nativeCheckVersionBack(0)", "nativeCheckVersionBack(2)", "nativeCheckVersionBack(2)"), NativeGame.calls);
	}

	@Test
	public void withNoSdCardTheApkIsKeptInTheAppsFolder() throws Exception {
		// With the SD card removed and free blocks registered for the app's files folder, the APK
		// must land under that folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShadowStatFs.registerStats(game.getFilesDir(), 1000, 1000, 1000);
		answer("1|0|2|1.1|" + APK_URL + "|有新版本#");
		serveApk();
		landlord.updateGame();
		dialogTitled("更新提示").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(installIntent().getData().getPath().startsWith(game.getFilesDir().getPath()));
	}

	@Test
	public void laterClosesTheOffer() throws Exception {
		answer("1|0|2|1.1|" + APK_URL + "|有新版本#");
		landlord.updateGame();
		dialogTitled("更新提示").getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 下次更新
		waitFor(() -> NativeGame.calls.size() == 3);
		assertEquals("nativeCheckVersionBack(2)", NativeGame.calls.get(2));
	}

	@Test
	public void aForcedUpdateOnWifiDownloadsAtOnceThenAsksToExit() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		GameActivity.setDBIDAndPassword(42, "pw");
		answer("1|1|2|1.1|" + APK_URL + "|必须更新#");
		serveApk();
		// A forced answer on wifi downloads without showing the offer, then shows 下载成功 and sends
		// nativeCheckVersionBack(1).
		landlord.updateGame();
		installIntent();
		dialogTitled("下载成功");
		assertTrue(NativeGame.calls.contains("nativeCheckVersionBack(1)"));
	}

	@Test
	public void theGameCanAskForTheUpdateAndAnApkDownloadedWholeIsReused() throws Exception {
		answer("1|0|2|1.1|" + APK_URL + "|有新版本#");
		serveApk();
		landlord.updateGame();
		waitFor(landlord::canClickUpdateCallbyCpp);
		landlord.clickUpdateCallbyCpp();
		installIntent();
		// APK GETs so far; a second clickUpdateCallbyCpp must open the same file without another
		// GET.
		long gets = web.requests.stream().filter(APK_GET::equals).count();
		landlord.clickUpdateCallbyCpp();
		installIntent();
		assertEquals(gets, web.requests.stream().filter(APK_GET::equals).count());
		dialogTitled("下载成功");
	}

	@Test
	public void aFailedDownloadIsRetried() throws Exception {
		answer("1|0|2|1.1|" + APK_URL + "|有新版本#");
		landlord.updateGame();
		dialogTitled("更新提示").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// No APK is served yet, so the first download fails and counts one retry.
		waitFor(() -> landlord.retryUpdateTimes == 1);
		serveApk(); // there when the retry, 10 s later, asks again
		// Up to three 5 s waits, 15 s in all, cover the retry 10 s later; the loop stops once an
		// activity start is queued.
		for (int i = 0; i < 3 && shadowOf(game).peekNextStartedActivity() == null; i++) {
			waitFor(() -> true);
			Thread.sleep(5000);
		}
		installIntent();
	}

	@Test
	public void afterFiveRetriesTheDownloadGivesUp() throws Exception {
		answer("1|0|2|1.1|" + APK_URL + "|有新版本#");
		landlord.updateGame();
		dialogTitled("更新提示");
		// With the retry count already at 5 the next try gives up: a toast, no download running,
		// and a forced click then shows 下载失败.
		landlord.retryUpdateTimes = 5;
		landlord.updateClicked();
		waitFor(() -> "连接网络下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(landlord.isDownLoad());
		landlord.clickUpdateCallbyCpp(); // forced
		dialogTitled("下载失败");
	}

	@Test
	public void tooLittleSpaceIsTold() throws Exception {
		// 100 blocks with none free on external storage stops the download at the 更新失败 dialog;
		// closing it starts nothing.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
		answer("1|0|2|1.1|" + APK_URL + "|有新版本#");
		serveApk();
		landlord.updateGame();
		dialogTitled("更新提示").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AlertDialog full = dialogTitled("更新失败");
		assertEquals("SD卡空间不足!", shadowOf(full).getMessage().toString());
		full.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !full.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void answersWithNoNewerVersionAreLeftAlone() throws Exception {
		// Answers with no closing #, a first field of 0, too few fields, a third field of 1 at
		// version 1.0, or nothing at all must give only callbacks 0 and 2, no dialog, and never
		// fetch the APK.
		for (String answer : new String[] {"1|0|2|1.1|" + APK_URL + "|no hash", "0|0|2|1.1|" + APK_URL + "|tip#",
				"1|0|2|1.1#", "1|0|1|1.0|" + APK_URL + "|tip#", ""}) {
			// Cleared each round so the size wait sees only this answer's callbacks.
			NativeGame.calls.clear();
			answer(answer);
			landlord.updateGame();
			waitFor(() -> NativeGame.calls.size() == 2);
			assertEquals(answer, Arrays.asList("nativeCheckVersionBack(0)", "nativeCheckVersionBack(2)"), NativeGame.calls);
			assertNull(answer, ShadowAlertDialog.getLatestAlertDialog());
		}
		assertFalse(web.requests.contains(APK_GET));
	}
}
