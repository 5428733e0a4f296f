/* Stand-in for cocos2d-x's Cocos2dxActivity (the engine is not in this repository): a plain Activity. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
