/*
 * Stand-in for the native game (libgame.so, C++ on cocos2d-x), which is not rebuilt: it records each
 * call the Java side makes to the game's native methods (see ShadowGameActivity, ShadowLandlord), in
 * order, and prints it.
 */
package stubs.host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeGame {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void call(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		calls.add(call.append(')').toString());
		System.out.println("[native game] " + call);
	}
}
