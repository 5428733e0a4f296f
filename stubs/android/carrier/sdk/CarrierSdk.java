/*
 * Stand-in for the carrier billing and analytics SDK behind com.valsaren.iplay.EgamePaySdk.
 * Billing answers unpaid; only a test's own call to setPaid may change that. Analytics calls are
 * kept in calls and printed, so a run shows them.
 */
package carrier.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarrierSdk {
	public interface PayListener {
		void onPayResult(Map<String, String> order, boolean paid);
	}

	public static final List<String> calls = new ArrayList<String>();
	private static boolean paid = false;

	/** For tests only: the answer billing gives from now on. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void init(Activity activity) {
		record("init");
	}

	public static void pay(Activity activity, Map<String, String> order, PayListener listener) {
		record("pay " + order + " -> " + (paid ? "paid" : "unpaid"));
		listener.onPayResult(order, paid);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		record("onEvent " + eventId + " " + values);
	}

	public static void onPause(Context context) {
		record("onPause");
	}

	private static void record(String call) {
		calls.add(call);
		System.out.println("[carrier sdk] " + call);
	}
}
