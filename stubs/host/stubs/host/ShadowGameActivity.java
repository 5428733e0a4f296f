/* Stand-in for the native game: GameActivity's native methods, each recorded by NativeGame. */
package stubs.host;

import com.valsaren.base.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric runs these in place of GameActivity's native methods, so no native code runs; each
 * call only adds its name and arguments to NativeGame.calls.
 */
@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {
	@Implementation
	protected static void nativeShakeRet(boolean ret, double speedX, double speedY, float speedZ) {
		NativeGame.call("nativeShakeRet", ret, speedX, speedY, speedZ);
	}

	@Implementation
	protected static void nativeMatchBaoMingRet(String retStrTip, int ret) {
		NativeGame.call("nativeMatchBaoMingRet", retStrTip, ret);
	}

	@Implementation
	protected static void nativeSetProp(int propId, int propNum, String name, String validity) {
		NativeGame.call("nativeSetProp", propId, propNum, name, validity);
	}

	@Implementation
	protected static void nativeReturnActivityBean(String endTime) {
		NativeGame.call("nativeReturnActivityBean", endTime);
	}

	@Implementation
	protected static void nativeReturnActivation(String code) {
		NativeGame.call("nativeReturnActivation", code);
	}

	@Implementation
	protected static void setIsWifi(boolean isWifi) {
		NativeGame.call("setIsWifi", isWifi);
	}

	@Implementation
	protected static void payFromWeb(int yuan, boolean isZhifubao, int type) {
		NativeGame.call("payFromWeb", yuan, isZhifubao, type);
	}

	@Implementation
	protected static void refreshBeanRet(int refreshBean) {
		NativeGame.call("refreshBeanRet", refreshBean);
	}

	@Implementation
	protected static void shuiGuoJiResult(int refreshBean) {
		NativeGame.call("shuiGuoJiResult", refreshBean);
	}

	@Implementation
	protected static void nativeReturnLoginCode(String code) {
		NativeGame.call("nativeReturnLoginCode", code);
	}

	@Implementation
	protected static void nativeLayerActiveShow() {
		NativeGame.call("nativeLayerActiveShow");
	}
}
