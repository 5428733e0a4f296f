/*
 * Drives GameActivity's device features in the running game: the avatar dialog's album and camera
 * paths through the crop screen to a saved headpic.jpg, and the loading dialog and toasts. It also
 * covers the network state sent to the game with each login, vibration, telephony and build
 * details, and the task broadcast to the hall. Activities that the game starts are answered by
 * hand through the shadow activity.
 */
package com.valsaren.zydwz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.valsaren.base.GameActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.host.NativeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends GameTest {
	/**
	 * This takes the next activity the game started, so each call consumes one, and checks its
	 * action.
	 */
	private Intent started(String action) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	private void chooseInAvatarDialog(int button) throws Exception {
		GameActivity.showPic();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("设置头像...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
	}

	private void crop() {
		// The crop screen is answered with a 150 by 150 bitmap in the data extra, which the game
		// must save as headpic.jpg.
		Intent crop = started("com.android.camera.action.CROP");
		shadowOf(game).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void anAvatarFromTheAlbumOrCameraIsCroppedAndSaved() throws Exception {
		assertFalse(GameActivity.isFileExistInStorage("headpic.jpg"));
		chooseInAvatarDialog(AlertDialog.BUTTON_NEGATIVE); // 相册
		Intent pick = started(Intent.ACTION_PICK);
		// The album returns a content URI for the chosen image, and the game then sends it to
		// cropping.
		shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		crop();
		assertTrue(GameActivity.isFileExistInStorage("headpic.jpg"));
		File saved = new File(GameActivity.getDownLoadDir(), "headpic.jpg");
		// The file is removed so the camera path below has to write it afresh.
		saved.delete();
		chooseInAvatarDialog(AlertDialog.BUTTON_POSITIVE); // 拍照
		Intent camera = started(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo target must be a content URI, and the same URI must also be set as the
		// intent's clip data.
		assertTrue(String.valueOf(output), output != null && "content".equals(output.getScheme()));
		assertEquals(output, camera.getClipData().getItemAt(0).getUri());
		// This creates the file named by picName that the camera would have written; a null result
		// intent is enough for the game to go on to cropping.
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), GameActivity.picName)).close();
		shadowOf(game).receiveResult(camera, Activity.RESULT_OK, null);
		crop();
		// A non-empty file shows that the cropped bitmap was written.
		assertTrue(saved.length() > 0);
	}

	@Test
	public void theLoadingDialogAndToastShow() throws Exception {
		GameActivity.showProgressDlg();
		waitFor(() -> GameActivity._progressDialog_login != null && GameActivity._progressDialog_login.isShowing());
		GameActivity.closeProgressDialog();
		waitFor(() -> !GameActivity._progressDialog_login.isShowing());
		GameActivity.showToastTip("你好");
		waitFor(() -> "你好".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theNetworkStateReachesThePlayerAndTheGame() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The test starts with a connected network that is not Wi-Fi.
		assertTrue(GameActivity.isNetworkAvailable());
		GameActivity.setDBIDAndPassword(42, "pw");
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		GameActivity.setDBIDAndPassword(42, "pw");
		shadowOf(cm).setActiveNetworkInfo(null);
		GameActivity.setDBIDAndPassword(42, "pw");
		// Each login sends setIsWifi with the state at that moment: the starting network, then
		// Wi-Fi, then none. The credentials are kept even with no network.
		assertEquals(java.util.Arrays.asList("setIsWifi(false)", "setIsWifi(true)", "setIsWifi(false)"), NativeGame.calls);
		assertFalse(GameActivity.isNetworkAvailable());
		// Having no network also shows this toast, which is what is awaited here.
		waitFor(() -> "网络连接不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(42, GameActivity.m_dbid);
		assertEquals("pw", GameActivity.m_password);
	}

	@Test
	public void vibrateVibratesForTheTimeGiven() throws Exception {
		GameActivity.Vibrate(300);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		// The shadow vibrator records the length of the last vibration.
		waitFor(() -> shadowOf(vibrator).getMilliseconds() == 300);
	}

	@Test
	public void deviceAndGameInfo() {
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSubscriberId("000000000000000");
		assertEquals("", GameActivity.getIMSI());
		shadowOf(phone).setSubscriberId("460011234567890");
		assertEquals("460011234567890", GameActivity.getIMSI());
		// With _testRegister set, getIMSI gives 46003 plus ten digits instead of the device's ID.
		// The flag is cleared at once so later calls read the device again.
		GameActivity._testRegister = true;
		String test = GameActivity.getIMSI();
		GameActivity._testRegister = false;
		assertTrue(test, test.matches("46003[0-9]{10}"));
		shadowOf(phone).setDeviceId("860000000000001");
		assertEquals("860000000000001", GameActivity.getIMEI());
		assertEquals("02:00:00:00:00:00", GameActivity.getLocalMacAddress());
		assertEquals(Build.MODEL, GameActivity.getPhoneType());
		// The version name, market ID and version type are compared with fixed expected values.
		assertEquals("V1.0", GameActivity.getVersionName());
		assertEquals("80001", GameActivity.getMarketID());
		assertEquals(1, GameActivity.getVersionType());
		assertTrue(GameActivity.isValidSysVersion());
		GameActivity.setIp("203.0.113.9");
		assertEquals("203.0.113.9", GameActivity.m_ip);
	}

	@Test
	public void aTaskDoneIsToldToTheHall() throws Exception {
		GameActivity.setDBIDAndPassword(42, "pw");
		// The hall's receiver action must carry the task ID 7 and the user ID 42 set by the login
		// above.
		GameActivity.broadCastMisson(7);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "chinagames.gamehall.cg.game.event.receiver".equals(i.getAction())
						&& i.getIntExtra("event_id_key", 0) == 7 && i.getIntExtra("user_id_key", 0) == 42));
	}
}
