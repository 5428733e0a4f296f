/*
 * Checks the web pages and web services that GameActivity drives. The page dialog opens a URL at
 * most once in 3 s, with login cookies derived from the user ID, password and IP. It sends links
 * to other hosts to the browser, leaves no timer thread after a restarted page, and passes page
 * bridge calls to the game. The service tests serve fixed answers and compare the NativeGame calls
 * that result, including the empty or failure values for badly shaped answers.
 */
package com.valsaren.base;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Set;

import org.junit.Test;

import com.valsaren.zydwz.GameTest;
import com.valsaren.zydwz.landlord;

import stubs.host.NativeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebServicesTest extends GameTest {
	private static String md5(String s) throws Exception {
		// BigInteger with sign 1 reads the digest as positive, and %032x pads leading zeros. A
		// digest starting with byte 0x0a therefore still gives "0a..." and 32 digits, as
		// Utility.md5 does.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	private String openedUrl() throws Exception {
		waitFor(() -> GameActivity.webViewDlg != null && shadowOf(GameActivity.webViewDlg.webView).getLastLoadedUrl() != null);
		return shadowOf(GameActivity.webViewDlg.webView).getLastLoadedUrl();
	}

	/** Opens the activity page, past the 3 s of the last one, and gives its WebView. */
	private WebView openActivityPage() throws Exception {
		laterBy(3000);
		GameActivity.huoDongCallByCpp("http://activity.portal.example/hd.aspx");
		openedUrl();
		return GameActivity.webViewDlg.webView;
	}

	private void assertCookies(String ip) {
		String cookies = CookieManager.getInstance().getCookie("http://pokerhall.example");
		assertTrue(cookies, cookies.contains("chinaGamesUserId=42"));
		try {
			// The token nests two hashes: for user 42 and password "pw", it is md5 of "42", then
			// md5("42pw"), then the IP, then a fixed suffix.
			assertTrue(cookies, cookies.contains("chinaGamesUserToken=" + md5("42" + md5("42pw") + ip + "<TOKEN_SALT>")));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aPageOpensWithTheUsersCookiesOnceIn3s() throws Exception {
		GameActivity.setDBIDAndPassword(42, "pw");
		serve("ddz/web/ajaxdata/RequestIP.ashx", "198.51.100.7");
		laterBy(3000);
		GameActivity.huoDongCallByCpp("http://activity.portal.example/hd.aspx");
		assertEquals("http://activity.portal.example/hd.aspx", openedUrl());
		assertCookies("198.51.100.7");
		WebViewDlg first = GameActivity.webViewDlg;
		GameActivity.huoDongCallByCpp("http://activity.portal.example/other.aspx");
		// This only idles the main looper once. The clock was not moved, so the second page falls
		// within 3 s and the first dialog stays.
		waitFor(() -> true);
		assertSame(first, GameActivity.webViewDlg);
	}

	@Test
	public void rankAndHelpPagesOpenWithTheIpTheGameGave() throws Exception {
		GameActivity.setDBIDAndPassword(42, "pw");
		GameActivity.setIp("203.0.113.9");
		laterBy(3000);
		GameActivity.openRankWeb("b 1", 2, 42, 1);
		// The space in "b 1" is form-encoded as "+", and the fourth argument does not appear in
		// the URL.
		assertEquals("http://activity.portal.example/ddz/web/rubyranking.aspx?mbid=b+1&mtype=2&userid=42", openedUrl());
		assertCookies("203.0.113.9");
		laterBy(3000);
		GameActivity.helpHtmlCallByCpp("file:///android_asset/help.html");
		waitFor(() -> "file:///android_asset/help.html".equals(openedUrl()));
	}

	@Test
	public void linksToAnotherHostLeaveTheDialogForTheBrowser() throws Exception {
		WebView view = openActivityPage();
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.shouldOverrideUrlLoading(view, "http://elsewhere.example/pay.html");
		// An off-host link leaves the WebView on its page and starts an activity for the link; a
		// same-host link loads in the WebView itself.
		assertEquals("http://activity.portal.example/hd.aspx", shadowOf(view).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/pay.html", shadowOf(game).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(view, "http://activity.portal.example/next.aspx");
		assertEquals("http://activity.portal.example/next.aspx", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void aRestartedPageLeavesNoTimerRunning() throws Exception {
		WebView view = openActivityPage();
		WebViewClient client = shadowOf(view).getWebViewClient();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		client.onPageStarted(view, "http://activity.portal.example/hd.aspx", null);
		client.onPageStarted(view, "http://activity.portal.example/next.aspx", null);
		client.onPageFinished(view, "http://activity.portal.example/next.aspx");
		// Two page starts followed by a finish must leave no new thread whose name starts with
		// Timer.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer")));
	}

	@Test
	public void thePagesBridgeReachesTheGame() throws Exception {
		openActivityPage();
		GameActivity.webViewDlg.show();
		GameActivity.webViewDlg.shuiguojiResuilt(7);
		// shuiguojiResuilt(7) reaches the game as shuiGuoJiResult(7); activeFunction hides the
		// dialog and calls nativeLayerActiveShow.
		waitForCall("shuiGuoJiResult(7)");
		GameActivity.webViewDlg.activeFunction();
		waitFor(() -> !GameActivity.webViewDlg.isShowing());
		assertTrue(NativeGame.calls.contains("nativeLayerActiveShow()"));
		// The version answer and the apk are served so the update can finish. Once an update is
		// clickable, upgradeFunction starts the install with the package-archive type.
		serve("mobileversion/default1306.aspx", "1|0|2|1.1|http://update.example:8088/apk/zydwz.apk|tip#");
		serve("apk/zydwz.apk", "apk");
		landlord.updateGame();
		waitFor(landlord::canClickUpdateCallbyCpp);
		GameActivity.webViewDlg.upgradeFunction();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(game).getNextStartedActivity().getType());
	}

	@Test
	public void matchSignUpAnswersReachTheGame() throws Exception {
		// Each row gives the second argument, the served answer and the expected call. The number
		// before "*" is the code and the text after "|" is the message; "busy" gives the failure
		// text with -1.
		String[][] cases = {{"200", "200*|报名成功", "nativeMatchBaoMingRet(报名成功, 200)"},
				{"-1", "1*|已报名", "nativeMatchBaoMingRet(已报名, 1)"},
				{"-1", "-1*|名额已满", "nativeMatchBaoMingRet(名额已满, -1)"},
				{"-1", "busy", "nativeMatchBaoMingRet(报名失败, -1)"}};
		for (String[] c : cases) {
			NativeGame.calls.clear();
			web.requests.clear();
			serve("jsgd201303/bmgame39.aspx", c[1]);
			GameActivity.matchBaoMing(5, Integer.parseInt(c[0]), 42, "13800000000");
			waitFor(() -> NativeGame.calls.size() == 1);
			assertEquals(c[2], NativeGame.calls.get(0));
			// Only a second argument of 200 adds the user ID and mobile number to the request.
			assertEquals(c[0].equals("200"), web.requests.get(0).endsWith("&userid=42&MobileNo=13800000000"));
		}
	}

	@Test
	public void activityBeansAreTheTextBeforeTheStar() throws Exception {
		// The text before "*" goes to the game as it is; an answer without a star gives an empty
		// value.
		serve("gdhd/getUserBeans.aspx", "2013-10-09*");
		GameActivity.getActivityUserBean(42);
		waitForCall("nativeReturnActivityBean(2013-10-09)");
		assertTrue(web.requests.get(0).endsWith("getUserBeans.aspx?userid=42"));
		serve("gdhd/getUserBeans.aspx", "busy");
		GameActivity.getActivityUserBean(42);
		waitForCall("nativeReturnActivityBean()");
	}

	@Test
	public void activationAnswersTheGame() throws Exception {
		serve("jsgd201303/default.aspx", "OK*");
		GameActivity.makeActivation(42, "123");
		waitForCall("nativeReturnActivation(OK)");
		assertTrue(web.requests.get(0).contains("default.aspx?userid=42&number=123"));
		serve("jsgd201303/default.aspx", "busy");
		GameActivity.makeActivation(42, "123");
		waitForCall("nativeReturnActivation()");
	}

	@Test
	public void propsOfAGoodAnswerOnlyReachTheGame() throws Exception {
		String path = "ddz/web/GetUserPropList.aspx";
		serve(path, "{\"ResultCode\":1,\"ReturnMsg\":\"成功\",\"Result\":[{\"PropID\":\"1\",\"PropName\":\"不让踢\",\"PropNum\":2,"
				+ "\"PropValidtime\":\"2013-10-09\"},{\"PropID\":\"2\",\"PropName\":\"防聊天\",\"PropNum\":0,\"PropValidtime\":\"2013-10-10\"}]}");
		GameActivity.getPropListFromWeb();
		waitFor(() -> NativeGame.calls.size() == 2);
		// With ResultCode 1, each entry of Result becomes nativeSetProp(PropID, PropNum, PropName,
		// PropValidtime), a count of 0 included.
		assertEquals("nativeSetProp(1, 2, 不让踢, 2013-10-09)", NativeGame.calls.get(0));
		assertEquals("nativeSetProp(2, 0, 防聊天, 2013-10-10)", NativeGame.calls.get(1));
		for (String answer : new String[] {"{\"ResultCode\":0,\"Result\":[{\"PropID\":\"1\",\"PropName\":\"x\",\"PropNum\":1,\"PropValidtime\":\"\"}]}", "-1"}) {
			web.requests.clear();
			serve(path, answer);
			GameActivity.getPropListFromWeb();
			waitFor(() -> web.requests.size() == 1);
			// The request is seen before its answer is handled, so a short sleep gives a late
			// nativeSetProp time to show before the count is checked.
			Thread.sleep(300);
			assertEquals(2, NativeGame.calls.size());
		}
	}
}
