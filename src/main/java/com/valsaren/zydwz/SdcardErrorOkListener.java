package com.valsaren.zydwz;

import android.content.DialogInterface;

/** 确定 on the update's "SD card not ready" dialog: closes it. */
class SdcardErrorOkListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;
	SdcardErrorOkListener(UpdateHandler uh) {
		handler = uh;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
