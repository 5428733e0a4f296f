/* Stand-in for cocos2d-x's Cocos2dxHelper: keeps the activity that hosts the engine. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	private static Activity sActivity;

	public static void init(final Activity pActivity, final Activity pListener) {
		sActivity = pActivity;
	}
}
