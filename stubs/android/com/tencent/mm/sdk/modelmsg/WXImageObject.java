/* Stand-in for the WeChat SDK: a shared image, by its file path. */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {
	public String imagePath;
}
