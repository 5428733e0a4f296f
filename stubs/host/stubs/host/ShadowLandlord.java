/* Stand-in for the native game: landlord's native method, recorded by NativeGame. */
package stubs.host;

import com.valsaren.zydwz.landlord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(landlord.class)
public class ShadowLandlord extends ShadowGameActivity {
	@Implementation
	protected static void nativeCheckVersionBack(int nips) {
		NativeGame.call("nativeCheckVersionBack", nips);
	}
}
