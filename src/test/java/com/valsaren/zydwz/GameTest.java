package com.valsaren.zydwz;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import carrier.sdk.CarrierSdk;
import stubs.host.GameStart;
import stubs.host.NativeGame;
import stubs.host.WebStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts landlord as the game hall does, with the web-service stand-in serving a fresh folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	@Rule
	public TemporaryFolder www = new TemporaryFolder();
	protected WebStandIn web;
	protected ActivityController<landlord> controller;
	protected landlord game;

	@Before
	public void startGame() throws Exception {
		Field opened = landlord.class.getDeclaredField("bOpened"); // a new process: no update check yet
		opened.setAccessible(true);
		opened.set(null, false);
		landlord.retryUpdateTimes = 0;
		web = new WebStandIn(www.getRoot());
		NativeGame.calls.clear();
		CarrierSdk.calls.clear();
		CarrierSdk.setPaid(false);
		GameStart.installOnDevice();
		controller = Robolectric.buildActivity(landlord.class, GameStart.hallIntent()).setup();
		game = controller.get();
		waitFor(() -> web.requests.size() > 0);
		web.requests.clear();
	}

	@After
	public void stopWeb() {
		web.stop();
	}

	/** Lets the background threads and the main looper run until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	protected static void waitForCall(String call) throws Exception {
		waitFor(() -> NativeGame.calls.contains(call));
	}

	protected void serve(String path, String content) throws Exception {
		serve(path, content.getBytes(StandardCharsets.UTF_8));
	}

	protected void serve(String path, byte[] content) throws Exception {
		File file = new File(www.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	/** Past the 3 s in which a second web page is not opened. */
	protected static void laterBy(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}
}
