/* Stand-in for cocos2d-x's Cocos2dxGLSurfaceView, the view the engine renders into (no renderer here). */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(final Context context) {
		super(context);
	}
}
