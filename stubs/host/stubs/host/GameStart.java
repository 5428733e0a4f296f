/*
 * The start: Android's part, played by Robolectric, starting the launcher activity landlord with the
 * game hall's extras in its intent, as the hall starts the game. The web-service stand-in serves the
 * folder given by -Dwww (default stubs/www) as the proxy of every request. When the start is done it
 * prints the requests the server got and the calls the native game stand-in got.
 * Run: mvn -q test-compile exec:exec
 */
package stubs.host;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.valsaren.zydwz.landlord;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(GameStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** What Android gives an app of this target SDK: its permissions, an SD card with room, a media provider. */
	public static void installOnDevice() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** The intent the game hall starts the game with. */
	public static Intent hallIntent() {
		return new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), landlord.class)
				.putExtra("chinagames.gamehall.CGId", "10001")
				.putExtra("chinagames.gamehall.EgameNickname", "player")
				.putExtra("chinagames.gamehall.CGAccount", "player01")
				.putExtra("chinagames.gamehall.CGPass", "secret")
				.putExtra("chinagames.gamehall.Bean", "500");
	}

	@Test
	public void start() throws Exception {
		WebStandIn web = new WebStandIn(new File(System.getProperty("www", "stubs/www")));
		installOnDevice();
		Robolectric.buildActivity(landlord.class, hallIntent()).setup();
		for (int i = 0; i < 100 && web.requests.isEmpty(); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Requests the web services got:");
		for (String request : web.requests) {
			System.out.println("  " + request);
		}
		System.out.println("Calls the native game got:");
		for (String call : NativeGame.calls) {
			System.out.println("  " + call);
		}
		web.stop();
	}
}
