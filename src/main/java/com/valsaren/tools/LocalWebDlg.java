package com.valsaren.tools;

import android.app.Activity;

/** Keeps the activity that local web pages are shown over. */
public class LocalWebDlg {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}
}
