/* Stand-in for cocos2d-x's Cocos2dxBitmap: keeps the context the engine draws text with. */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxBitmap {
	private static Context sContext;

	public static void setContext(final Context pContext) {
		sContext = pContext;
	}
}
