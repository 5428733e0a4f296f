package com.valsaren.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Process;

import com.valsaren.iplay.EgamePaySdk;
import com.valsaren.zydwz.GameTest;
import com.valsaren.zydwz.landlord;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import carrier.sdk.CarrierSdk;
import stubs.host.NativeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends GameTest {
	private static final String CHECK = "sms/checkreturn.aspx";

	private Dialog payAndAwaitBeans() throws Exception {
		// Callers set CarrierSdk to paid first; the wait dialog must then appear and be showing.
		GameActivity.payFeeCallByCpp(1, 42, 5, 0, 3, false, true);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayRetProgressDialog);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		return wait;
	}

	@Test
	public void unpaidIsTold() throws Exception {
		GameActivity.payFeeCallByCpp(1, 42, 5, 0, 3, false, true);
		waitFor(() -> "支付未成功".equals(ShadowToast.getTextOfLatestToast()));
		String pay = CarrierSdk.calls.get(CarrierSdk.calls.size() - 1);
		// The stub records each call; the last one must be the pay call, ending "-> unpaid"
		// because setup sets paid to false.
		assertTrue(pay, pay.startsWith("pay ") && pay.endsWith("-> unpaid"));
		// The serial begins with the second argument, 42, which reaches payfee as the user ID.
		assertTrue(EgamePaySdk._PaySerial.startsWith("42"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof PayRetProgressDialog);
	}

	@Test
	public void paidBeansAreAwaitedUntilTheServerHasThem() throws Exception {
		CarrierSdk.setPaid(true);
		serve(CHECK, "0<br>");
		Dialog wait = payAndAwaitBeans();
		waitFor(() -> web.requests.size() > 0);
		// The first poll sees "0<br>" and keeps waiting; once "1<br>" is served, the game gets
		// refreshBeanRet(1) and the dialog closes.
		serve(CHECK, "1<br>");
		waitForCall("refreshBeanRet(1)");
		assertFalse(wait.isShowing());
		// The poll asks for the order by its serial, passed as number.
		assertEquals("GET http://mobileservice.pokerhall.example:8088/" + CHECK + "?number=" + EgamePaySdk._PaySerial, web.requests.get(0));
	}

	@Test
	public void aBadAnswerOrNoneIn40sClosesTheWait() throws Exception {
		CarrierSdk.setPaid(true);
		serve(CHECK, "busy");
		// An answer of "busy" closes the wait.
		Dialog wait = payAndAwaitBeans();
		waitFor(() -> !wait.isShowing());
		serve(CHECK, "0<br>");
		Dialog wait2 = payAndAwaitBeans();
		waitFor(() -> web.requests.size() > 1);
		// With "0<br>" still served, moving the clock 41 s goes past the 40 s limit and closes the
		// second wait. Neither path tells the game of any beans.
		laterBy(41000);
		waitFor(() -> !wait2.isShowing());
		assertTrue(NativeGame.calls.isEmpty());
	}

	@Test
	public void aPaymentFromThePageAnswersThePage() throws Exception {
		laterBy(3000);
		GameActivity.huoDongCallByCpp("http://activity.portal.example/pay.aspx");
		waitFor(() -> GameActivity.webViewDlg != null);
		ShadowWebView page = shadowOf(GameActivity.webViewDlg.webView);
		for (boolean paid : new boolean[] {true, false}) {
			CarrierSdk.setPaid(paid);
			// startFunction sends payFromWeb to the game, and the next line plays the game's
			// answer. The page then gets setPayCallback with the paid result, true on the first
			// pass and false on the second.
			GameActivity.webViewDlg.startFunction(5, true, 0);
			assertEquals("payFromWeb(5, true, 0)", NativeGame.calls.get(NativeGame.calls.size() - 1));
			GameActivity.payFeeCallByCpp(1, 42, 5, 0, 3, true, false); // the game's answer to payFromWeb
			waitFor(() -> ("javascript:setPayCallback(" + paid + ")").equals(page.getLastLoadedUrl()));
		}
		assertFalse(GameActivity.isPayZhiFuBaoFromWeb);
	}

	@Test
	public void exitIsConfirmedThenEndsTheGame() throws Exception {
		ShadowProcess.clearKilledProcesses();
		GameActivity.exitApp();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// 取消 leaves the process running. 退出 on the second dialog kills it, and so does the
		// positive button of landlord.showExit.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		GameActivity.exitApp();
		waitFor(() -> ShadowAlertDialog.getShownDialogs().size() == 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		landlord.showExit("下载成功", "恭喜您已下载最新版本");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void analyticsEventsAndPausesReachTheSdk() throws Exception {
		GameActivity.egame_agent("e1", "level", "3");
		waitFor(() -> CarrierSdk.calls.contains("onEvent e1 {level=3}"));
		// Pausing the activity must reach CarrierSdk.onPause.
		controller.pause();
		assertTrue(CarrierSdk.calls.contains("onPause"));
	}
}
